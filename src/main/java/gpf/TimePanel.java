/*
 * Lets the user set GIB's thinking time with a scrollbar and a text field kept in step on a
 * logarithmic scale. Moving the scrollbar rewrites the text, and pressing Enter in the field
 * clamps the value to 10–360 and moves the scrollbar. getTime reads only the field.
 */
package gpf;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class TimePanel extends Panel {

    Scrollbar scrollbar;
    TextField textfield;

    /**
     * Falls back to Const.DEFAULT_TIME for text that is not an integer. A value typed but not yet
     * confirmed with Enter comes back unclamped.
     */
    int getTime () {
	try {
	    return Integer.parseInt( textfield.getText() );
	}
	catch (NumberFormatException e) {
	    debug( "Can't parse contents of text field: " + textfield.getText() );
	    return Const.DEFAULT_TIME;
	}
    }

    public Insets getInsets() {
	return new Insets( 0, 10, 0, 10 );
    }

    static void debug( String s ) {
	SystemOut.println( "TimePanel: " + s );
    }

    static void warn( String s ) {
	SystemOut.println( "TimePanel: " + s );
    }

    TimePanel() {

	int time = Setup.getGibTime();
	// Value 0, visible amount 10 and maximum 110 leave positions 0 to 100, which updateTextField
	// maps to times 10 to 360.
	scrollbar= new Scrollbar( Scrollbar.HORIZONTAL, 0, 10, 0, 110 );
	textfield = new TextField( String.valueOf( time ) );
	textfield.setColumns( 3 );

	// keeps the scrollbar (logarithmic scale) and the text field in step
	class GibTimeSync implements AdjustmentListener, ActionListener {

	    public void adjustmentValueChanged (AdjustmentEvent ae) {
		updateTextField();
	    }

	    public void actionPerformed (ActionEvent ae) {
		updateScrollbar();
	    }

	    /**
	     * Computes 10·6^(value/50). Position 0 gives 10, 50 gives 60 and 100 gives 360, and the
	     * cast truncates.
	     */
	    public void updateTextField() {
		final double base = 6;
		final int scale = 50;
		int value = scrollbar.getValue();
		double time_dbl = Math.pow( base, value/((double)scale) ) * 10;
		int time_int = (int) time_dbl;    
		textfield.setText( String.valueOf(time_int) );
	    }

	    /**
	     * Inverse of updateTextField, 50·log6(time/10), truncated. Example: 100 maps to position
	     * 64, which updateTextField would show as 99. Unparseable text is replaced by the time for
	     * the current position.
	     */
	    public void updateScrollbar() {
		int time;
		try {
		    time = Integer.parseInt( textfield.getText() );
		}
		catch (NumberFormatException e) {
		    updateTextField();
		    return;
		}
		int valid_time = Math.max( time, 10 );
		valid_time = Math.min( valid_time, 360 );
		textfield.setText( String.valueOf( valid_time ) );
		final double base = 6;
		final int scale = 50;
		double scrollbar_value = scale * Math.log( valid_time/10.0 ) / Math.log( base );
		scrollbar.setValue( (int) scrollbar_value );
	    }
	}

	GibTimeSync gibTimeSync = new GibTimeSync();

	gibTimeSync.updateScrollbar();  // set initial scrollbar position

	scrollbar.addAdjustmentListener( gibTimeSync );
	textfield.addActionListener( gibTimeSync );

	Label msg_timeLabel = new Label( Translate.t( "GIB thinking time:" ) );

	setLayout( new GridBagLayout() );
	gbt.add( this,    msg_timeLabel, 0, 0, 2, 1 );    
	gbt.addFill( this,    scrollbar, 0, 1, 1, 1, gbt.HORIZONTAL, gbt.CENTER ); 
	gbt.add( this,    textfield, 1, 1, 1, 1 );
    }
}
