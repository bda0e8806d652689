package gjt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/****************************************************************************
 * Image helpers for DoubleBufferedContainer.
 ***************************************************************************/
class Util {
  /**
   * Fills the component's area in g with copies of image, side by side from the top left.
   */
  static void wallPaper(Component component, Graphics g, Image image) {
    Dimension size = component.getSize();
    int w = image.getWidth(component), h = image.getHeight(component);
    if (w <= 0 || h <= 0) return;
    for (int x = 0; x < size.width; x += w)
      for (int y = 0; y < size.height; y += h)
        g.drawImage(image, x, y, component);
  }

  /**
   * Waits until image is loaded; an interruption just ends the wait.
   */
  static void waitForImage(Component component, Image image) {
    MediaTracker tracker = new MediaTracker(component);
    tracker.addImage(image, 0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {
    }
  }
}
