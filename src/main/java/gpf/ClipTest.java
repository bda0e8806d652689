/*
 * Manual visual check: three BiddingBox4 components, colored red, green and blue, go into a
 * GridBagLayout frame and are reordered twice with three-second pauses between steps. Between the
 * reorders it sets a zero-size clip on one Graphics object and later a full-frame clip on another.
 */
package gpf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagLayout;

class ClipTest {
  /**
   * Pauses three seconds. An interrupt just ends the pause early.
   */
  static void zzz() {
    try {
      Thread.sleep(3 * 1000);
    } catch (InterruptedException e) {
    }
  }
  public static void main(String[] args) {
    Frame f = new Frame();
    // addNotify creates the native peer. Without it, createImage on an undisplayable frame returns
    // null before the frame is shown.
    f.addNotify();
    BridgeImages.init(f, f.createImage(1, 1));
    f.setLayout(new GridBagLayout());
    Component a = new BiddingBox4();
    Component b = new BiddingBox4();
    Component c = new BiddingBox4();
    a.setBackground(Color.red);
    b.setBackground(Color.green);
    c.setBackground(Color.blue);
    gbt.add(f, a, 0,0);
    gbt.add(f, b, 0,1);
    gbt.add(f, c, 0,2);
    f.setSize(300,100);
    f.show();
    zzz();
    f.remove(a);
    f.remove(b);
    f.remove(c);
    zzz();
    gbt.add(f, b, 0,0);
    gbt.add(f, c, 0,1);
    gbt.add(f, a, 0,2);
    f.validate();
    zzz();
    // Each getGraphics call returns a new Graphics context, so this clip belongs only to that
    // object.
    f.getGraphics().setClip(0,0, 0,0);

    f.remove(a);
    f.remove(b);
    f.remove(c);
    gbt.add(f, c, 0,0);
    gbt.add(f, a, 0,1);
    gbt.add(f, b, 0,2);
    f.validate();
    zzz();
    f.getGraphics().setClip(0,0, f.getSize().width, f.getSize().height);
    f.validate();
  }
}
