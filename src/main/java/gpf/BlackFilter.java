package gpf;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Recolours black pixels to the given colour (keeping their alpha); all other pixels are kept.
 */
class BlackFilter extends RGBImageFilter {

    int color;

    public int filterRGB(int x, int y, int rgb) {

	if ((rgb & 0xFFFFFF) == 0) return (rgb & 0xFF000000) | color;
	else return rgb;
    }

    public BlackFilter(Color c) {

	// The result depends only on colour, so palette entries can be filtered directly.
	canFilterIndexColorModel = true;
	color = c.getRGB() & 0xFFFFFF;
    }

}
