/*
 * Turns each pixel whose RGB part, alpha ignored, equals the constructor's colour into fully
 * transparent black.
 */
package gpf;

import java.awt.image.RGBImageFilter;

class TransparentFilter extends RGBImageFilter {

    int bg;

    public int filterRGB(int x, int y, int rgb) {

	if ((rgb & 0xFFFFFF) == bg) return 0x000000;
	else return rgb;
    }

    public TransparentFilter(int bg) {

	canFilterIndexColorModel = true;
	this.bg = bg;
    }

}
