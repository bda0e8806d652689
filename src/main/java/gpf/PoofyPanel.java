package gpf;

import java.awt.Insets;
import java.awt.Panel;

//  class PoofyPanel  -  a Panel with bigger insets
//  -------------------------------------------------------------------

class PoofyPanel extends Panel
{
	/**
	 * A 20-pixel margin on every side; the same Insets object is returned on every call.
	 */
	Insets insets=new Insets(20,20,20,20);
    
	public Insets getInsets()
	{
	    return insets;
	}
}
