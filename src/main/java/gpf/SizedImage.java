package gpf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

// text plus a picture
class SizedImage {
  static Font font;
  static FontMetrics fm;
  static ImageFilter transparentFilter;

  static void initFont(Container container, int fontSize) {
    font = new Font("SansSerif", Font.BOLD, fontSize);
    fm = container.getFontMetrics(font);
    // Clearing the top byte gives white as a plain 24-bit value, 0xFFFFFF.
    transparentFilter = new TransparentFilter(Color.white.getRGB() & 0xFFFFFF);
  }

  // constructor from pre-existing image
  SizedImage(Image im) {
    image = im;
  }

  // constructor for image
  SizedImage(Container container, Image[] fanImages, String before, int fanIndex, String after, Color color) {
    // temporary component used to create the image
    Component ic = new Panel();
    // createImage needs a displayable component, so the panel is attached to the container while
    // drawing and removed afterward.
    container.add(ic);

    ic.setFont(font);
    ic.setBackground(Color.white);
    ic.setForeground(Color.black);

    // figure out offsets for string placement
    int beforeOffset = before.length() != 0 ? 2 : 0;
    int afterOffset = after.length() != 0 ? 2 : 0;

    // Width is measured text plus the suit width for fanIndex and the offsets drawn. For example,
    // before 7 px, suit 12, after empty gives 7+12+0+2=21.
    width = fm.stringWidth(before) + Const.suit_widths[fanIndex] +
        fm.stringWidth(after) + beforeOffset + (fanIndex < 4 ? afterOffset : 0);
    int height = fm.getHeight();
    int baseline = fm.getLeading() + fm.getAscent();
    int topPadding = fm.getLeading();

    image = ic.createImage(width, height);
    Graphics graphics = image.getGraphics();
    graphics.drawString(before, 0, baseline);

    // Only indexes 0 to 3 have a fan image. Higher values draw text alone.
    if (fanIndex < 4) {
      graphics.drawImage(fanImages[fanIndex], fm.stringWidth(before) + beforeOffset, topPadding + 2, null);
      graphics.drawString(after,
          fm.stringWidth(before) + beforeOffset + fanImages[fanIndex].getWidth(null) + afterOffset, baseline);
    } else {
      graphics.drawString(after, fm.stringWidth(before) + beforeOffset, baseline);
    }
    graphics.dispose();

    // The drawn image is replaced by its BlackFilter version using the given color.
    image = ic.createImage(new FilteredImageSource(image.getSource(), new BlackFilter(color)));

    container.remove(ic);
  } // end constructor

  Image image;
  int width;

} // end class
