/*
 * Recolours each pixel through a subclass's filterColor; images with an indexed colour model are
 * filtered once per palette entry.
 */
package gpf;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

abstract class SimpleColorImageFilter extends RGBImageFilter {
  abstract Color filterColor(Color c);

  public int filterRGB(int x, int y, int rgb) {
    return filterColor(new Color(rgb)).getRGB();
  }

  SimpleColorImageFilter() {
    canFilterIndexColorModel = true;
  }
}
