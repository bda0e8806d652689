/*
 * An image filter that swaps exactly opaque-white pixels for a given background colour, or with
 * highlight false turns pixels of that colour back to white; all other pixels pass through
 * unchanged.
 */
package gpf;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

class HighlightFilter extends RGBImageFilter {
  int white = Color.white.getRGB();
  int highlighted;
  boolean highlight;
  public int filterRGB(int x, int y, int argb) {
    if (highlight && argb == white)
      return highlighted;
    else if (!highlight && argb == highlighted)
      return white;
    else
      return argb;
  }

  HighlightFilter(Color background, boolean highlight) {
    // The result depends only on the colour and not on x or y, so AWT may filter an indexed
    // image's palette instead of every pixel.
    canFilterIndexColorModel = true;
    highlighted = background.getRGB();
    this.highlight = highlight;
  }
}
