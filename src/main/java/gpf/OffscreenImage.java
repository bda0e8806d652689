package gpf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * An image the size of a component (at least 1x1) to draw into before copying it to the screen.
 * It needs no peer, so it works for components painted by hand; getGraphics makes a new image
 * whenever the component's size has changed.
 */
class OffscreenImage {
  Component component;
  BufferedImage image;

  OffscreenImage(Component component) {
    this.component = component;
  }

  /**
   * The caller disposes the Graphics.
   */
  Graphics getGraphics() {
    Dimension d = component.getSize();
    int w = Math.max(1, d.width), h = Math.max(1, d.height);
    if (image == null || image.getWidth() != w || image.getHeight() != h)
      image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    return image.getGraphics();
  }

  /**
   * The image getGraphics last drew into.
   */
  Image getImage() {
    return image;
  }
}
