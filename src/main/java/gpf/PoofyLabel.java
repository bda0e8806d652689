package gpf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;

//  class PoofyLabel  -  a centred Label with a 20-pixel margin on every side
//  -------------------------------------------------------------------
//
//  A Label shows one line, so line breaks in the text are shown as spaces.

class PoofyLabel extends Label
{
	static final int MARGIN=20;

	PoofyLabel(String text)
	{
		super("",Label.CENTER);
		setText(text);
	}

	PoofyLabel(String text,Font font)
	{
		this(text);
		setFont(font);
	}

	public void setText(String text)
	{
		super.setText(text.replace('\n',' '));
	}

	public Dimension getPreferredSize()
	{
		Dimension d=super.getPreferredSize();
		return new Dimension(d.width+2*MARGIN,d.height+2*MARGIN);
	}
}
