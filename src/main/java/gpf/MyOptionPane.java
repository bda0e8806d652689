/*
 * Option pane that wraps message text at forty characters per line.
 */
package gpf;

import javax.swing.JOptionPane;

class MyOptionPane extends JOptionPane
{
	MyOptionPane(Object message,int messageType)
	{
		super(message,messageType);
	}

	public int getMaxCharactersPerLineCount()
	{
		return 40;
	}
}
