/*
 * Keeps the color the chooser held at the last action event; getColor returns null until the first
 * event.
 */
package gpf;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

class ColorTracker implements ActionListener, Serializable
{
    OldJColorChooser chooser;
    Color color;

    public ColorTracker(OldJColorChooser chooser)
    {
	this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.color = chooser.getColor();
    }

    public Color getColor()
    {
	return color;
    }
}
