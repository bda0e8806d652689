/*
 * A spacer component that fills its whole area with its background colour and reports sizes set at
 * construction or later. Every constructor ends in the two-argument one, and the maximum size
 * always reports the preferred size.
 */
package gpf;

import java.awt.Dimension;
import java.awt.Graphics;

public class Blank extends LightweightComponent {
    Dimension min;
    Dimension pref;
    
    public Blank() {
	this(new Dimension(0,0));
    } // Blank

    public Blank(int x, int y) {
	this(new Dimension(x,y));
    } // Blank

    public Blank(Dimension d) {
	// Min and pref share one Dimension object, so changing its fields changes both.
	this(d,d);
    } // Blank

    public Blank(Dimension min, Dimension pref) {
	this.min = min;
	this.pref = pref;
    } // constructor

    public Dimension getMinimumSize() {
	return min;
    } // getMinimumSize

    public Dimension getPreferredSize() {
	return pref;
    } // getPreferredSize

    public Dimension getMaximumSize() {
	return pref;
    } // getMaximumSize
    
    public void setMinimumSize(Dimension d) {
	min = d;
    } // setMinimumSize
    
    public void setPreferredSize(Dimension d) {
	pref = d;
    } // setPreferredSize
    
    public void paint(Graphics g) {
	Dimension size = getSize();
	g.setColor(getBackground());
	g.fillRect(0, 0, size.width, size.height);
    } // paint
} // Blank
