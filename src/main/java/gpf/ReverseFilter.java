package gpf;

import java.awt.Color;

//  class ReverseFilter  -  the negative of a colour
//  ------------------------------------------------
//
//////////////////////////////////////////////////////////////////////

class ReverseFilter extends SimpleColorImageFilter
{
	/**
	 * Each of red, green and blue becomes 255 minus itself, e.g. white gives black.
	 */
	Color filterColor(Color orig)
	{
		return new Color(255-orig.getRed(),255-orig.getGreen(),255-orig.getBlue());
	}
}
