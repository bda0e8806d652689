/*
 * Collects a short typed code of up to three digits or upper-cased letters, shows it centered on a
 * small component, and on Enter or Return passes the text to registered action listeners. getPanel
 * creates one shared instance. Its constructor registers a global key listener, so keys are
 * handled only when their source or one of its ancestors was registered through setListening. The
 * listeners and fireEvent are static, and each event carries the shared instance as its source.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

class KeyInputPanel extends Component
{
    /**
     * Created on first getPanel call; each construction registers another global key listener.
     */
    static KeyInputPanel kip;

    public static KeyInputPanel getPanel()
	{
		if(kip==null)
		{
		    kip=new KeyInputPanel();
		}
		return kip;
	}

    ////////////////////////////////////////////////////////////////////////
    //
    //  fire events
    //  -----------
    //
    ////////////////////////////////////////////////////////////////////////

	static ActionListener actionListener;

	public static void addActionListener(ActionListener listener)
	{
		// AWTEventMulticaster chains listeners, so adding to a null field just yields the new
		// listener.
		actionListener=AWTEventMulticaster.add(actionListener,listener);
	}

	public static void removeActionListener(ActionListener listener)
	{
		actionListener=AWTEventMulticaster.remove(actionListener,listener);
	}

	public static void fireEvent(String str)
	{
		if(actionListener!=null)
		{
		    ActionEvent e=new ActionEvent(kip,ActionEvent.ACTION_PERFORMED,str);
			actionListener.actionPerformed(e);
		}
	}

    ////////////////////////////////////////////////////////////////////////
    //
    //  key input
    //  ---------
    //
    ////////////////////////////////////////////////////////////////////////

    Vector listenTargets=new Vector();
    
    /**
     * Holds at most three accepted characters, because handleChar refuses letters and digits once
     * this length is reached.
     */
    StringBuffer buffer=new StringBuffer();

    KeyInputPanel()
    {
		GlobalInput.addKeyListener(new KeyAdapter()
		{
			// Plain presses are consumed; presses with Control, Alt or Meta pass through, so
			// shortcuts keep working.
			public void keyPressed(KeyEvent e)
			{
				if(e.isControlDown() ||
				 e.isAltDown() ||
				 e.isMetaDown())
				{
					return;
				}
				e.consume();
			}

			public void keyTyped(KeyEvent e)
			{
				Component c=(Component)e.getSource();
				
				if(e.isControlDown() ||
				 e.isAltDown() ||
				 e.isMetaDown())
				{
					return;
				}
				
				// walk up the parents until a listening component is found
				for(;;)
				{
				    // Climbs from the source component through its parents until a registered
				    // target is met, stopping at a window or when no parent remains.
				    if(listenTargets.contains(c))
				    {
						debug("handling "+e.getKeyChar()+"");
						handleChar(e.getKeyChar());
						return;
					}
					
					if(c==null || c instanceof Window)
					{
						return;
					}
					debug(c+" not in list");
					c=c.getParent();
				}
			}
		});
	}

    /**
     * Registering twice adds a duplicate, and removeElement drops only the first copy, so the
     * component keeps listening after one removal.
     */
    void setListening(Component c,boolean do_listen)
    {
		if(do_listen)
		{
		    listenTargets.addElement(c);
		}
		else
		{
		    listenTargets.removeElement(c);
		}
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(100,100);
	}
	
	/**
	 * The length check comes before the character class, so a full buffer still accepts backspace
	 * and Enter. Example: typing 1, s, n gives 1SN, and a fourth letter is ignored.
	 */
	void handleChar(char ch)
	{
		if(ch=='\b')
		{
			if(buffer.length()>0)
			{
				buffer.setLength(buffer.length()-1);
			}
		}
		else if(ch=='\n' || ch=='\r')
		{
		    processBuffer();
		}
		else if(buffer.length()>=3)
		{ 
			debug("too long!");
		}
		else if(Character.isDigit(ch))
		{
			buffer.append(ch);			
			debug("buffer is "+buffer);
		}
		else if(Character.isLetter(ch))
		{
			buffer.append(Character.toUpperCase(ch));
			debug("buffer is "+buffer);
		}
		else
		{
			debug("unknown character!");
		}
		repaint();
    }

    void processBuffer()
    {
		String str=buffer.toString();
		// Clearing before firing means a listener that calls setBuffer keeps its text on screen.
		clear();
		fireEvent(str);
    }

	void setBuffer(String str)
	{
		buffer.setLength(0);
		buffer.append(str);
		repaint();
	}

	void clear()
	{
		buffer.setLength(0);
		repaint();
	}

	public void paint(Graphics g)
	{
		g.setFont(Const.MEDIUM_FONT);
		FontMetrics fm=g.getFontMetrics();
		
		String str=buffer.toString();
		// The horizontal offset subtracts the text width. The baseline sits half the ascent below
		// the middle, which centers the glyphs vertically.
		g.drawString(str,
			(getSize().width-fm.stringWidth(str))/2,
			(getSize().height+fm.getAscent())/2);
	}


    static void debug(String m)
	{
	}

	static void warn(String m)
	{
		SystemOut.println("KeyInputPanel: "+m);
	}
}
