/*
 * A button drawn from one image: it uses a gray copy when disabled and has its colours reversed
 * through ColorUtils while pressed. A press arms it. A release fires an ActionEvent carrying
 * action for the left button, or "right-" + action otherwise. Leaving the button while it is
 * pressed cancels. Painting goes to an offscreen buffer first, so the pressed look can reverse the
 * whole composed picture, background included.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class ImageButton2 extends Component implements MouseListener {
  private Image image, disabledImage;
  protected int imageWidth, imageHeight;
  boolean pressed = false; 
  ActionListener actionListener;
  String action;

  public void mousePressed(MouseEvent e) {
    if (isEnabled()) {
      pressed = true; repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
    // An event fires only when the press began on this enabled button and mouseExited has not
    // cancelled it.
    boolean sendEvent = pressed && isEnabled();
    pressed = false;
    if (sendEvent) {
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
        fireEvent(action);
      else
        fireEvent("right-" + action);
    }
    repaint();
  }

  public void mouseExited(MouseEvent e) {
    if (pressed) {
      pressed = false; repaint();
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void paint(Graphics g) {
    Graphics bg = offscreen.getGraphics();
    Color fg = g.getColor();
    bg.setColor(getBackground());
    bg.fillRect(0, 0, getSize().width, getSize().height);
    bg.setColor(fg);
    int w = getSize().width, h = getSize().height;
    // The image is centred, and the offsets are clamped at 0, so an image larger than the button
    // is pinned to its top-left corner.
    int x = Math.max(0, (w - imageWidth) / 2);
    int y = Math.max(0, (h - imageHeight) / 2);
    bg.drawImage(isEnabled() ? image : disabledImage, x, y, this);
    Image drawImage;
    if (pressed)
      drawImage = ColorUtils.reverse(offscreen.getImage());
    else
      drawImage = offscreen.getImage();
    g.drawImage(drawImage, 0, 0, null);
    bg.dispose();
  }

  public Dimension getPreferredSize() {
    // The preferred size is whatever size has already been set, so the button must be sized before
    // a layout asks for it.
    return getSize();
  }

  public void addActionListener(ActionListener l) {
    // The multicaster chains listeners and stays null when there are none, which is why fireEvent
    // checks for null.
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  private void fireEvent(String command) {
    if (actionListener != null) {
      ActionEvent a = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
      actionListener.actionPerformed(a);
    }
  }

  private OffscreenImage offscreen = new OffscreenImage(this);

  ImageButton2(Image image, String action) {
    this.image = image;
    this.disabledImage = ColorUtils.gray(this.image);
    this.action = action;
    imageWidth = this.image.getWidth(null);
    imageHeight = this.image.getHeight(null);
    addMouseListener(this);
  }
}
