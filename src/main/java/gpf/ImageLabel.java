/*
 * A component that paints a fixed image centred within its bounds and prefers the image's own
 * size.
 */
package gpf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class ImageLabel extends Component {
  private Image image;
  private Dimension imageSize;

  public void paint(Graphics g) {
    Dimension size = getSize();
    // When the component is smaller than the image, the offsets go negative and the image is
    // cropped equally on both sides.
    g.drawImage(image, (size.width - imageSize.width) / 2,
                (size.height - imageSize.height) / 2, null);
  }

  public Dimension getPreferredSize() {
    return imageSize;
  }

  ImageLabel(Image image) {
    this.image = image;
    imageSize = new Dimension(this.image.getWidth(null),
                              this.image.getHeight(null));
  }
}
