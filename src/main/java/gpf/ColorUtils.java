/*
 * Static helpers that gray out an image, or apply ReverseFilter or RedeyeFilter to a single Color
 * or to a whole Image.
 */
package gpf;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.GrayFilter;

/**
 * Utility functions for filtering colors and images.
 */
class ColorUtils {
  /**
   * Wraps the source producer so pixels pass through the filter as the new image is produced. The
   * input image is left as is.
   */
  static Image mungeImage(Image in, ImageFilter filter) {
    ImageProducer ip = new FilteredImageSource(in.getSource(), filter);
    return Toolkit.getDefaultToolkit().createImage(ip);
  }
  public static Image gray(Image in) {
    // Uses Swing's disabled-look gray conversion.
    return GrayFilter.createDisabledImage(in);
  }
  public static Color reverse(Color c) {
    ReverseFilter filter = new ReverseFilter();
    return filter.filterColor(c);
  }
  public static Image reverse(Image in) {
    return mungeImage(in, new ReverseFilter());
  }
  public static Color redeye(Color c) {
    RedeyeFilter filter = new RedeyeFilter();
    return filter.filterColor(c);
  }
  public static Image redeye(Image in) {
    return mungeImage(in, new RedeyeFilter());
  }
}
