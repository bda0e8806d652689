package gpf;

import java.awt.Frame;
import java.awt.Insets;

//  class PoofyFrame  -  a Frame with a 20-pixel margin inside its borders
//  -------------------------------------------------------------------

class PoofyFrame extends Frame
{
	static final int MARGIN=20;

	PoofyFrame(String title)
	{
		super(title);
	}

	/**
	 * The border insets plus the margin on every side.
	 */
	public Insets getInsets()
	{
		Insets i=super.getInsets();
		return new Insets(i.top+MARGIN,i.left+MARGIN,i.bottom+MARGIN,i.right+MARGIN);
	}
}
