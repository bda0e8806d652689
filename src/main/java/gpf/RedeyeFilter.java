package gpf;

import java.awt.Color;

//  class RedeyeFilter
//  ------------------
//
//////////////////////////////////////////////////////////////////////

class RedeyeFilter extends SimpleColorImageFilter
{
	/**
	 * The original red is dropped, e.g. green 100 and blue 200 give red 150.
	 */
	Color filterColor(Color orig)
	{
		// red shade from the average of green and blue
		return new Color((orig.getGreen()+orig.getBlue())/2,0,0);
	}
}
