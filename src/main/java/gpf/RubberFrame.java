package gpf;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dradatix.Contract;
import dradatix.Direction;

class RubberFrame extends Frame implements ActionListener {
    Rubber rubber = new Rubber();
    RubberScorePanel panel;
    TextField tf1, tf2, tf3;
    Button addButton;
    Deck deck = new Deck();

    /**
     * A trick count that is not a number ignores the click silently.
     */
    public void actionPerformed(ActionEvent e) {
	Contract c = new Contract(tf1.getText(),
				  new Direction(tf2.getText()));
	int n;
	try {
	    n = Integer.parseInt(tf3.getText());
	} catch (NumberFormatException ie) {
	    return;
	}
	// The score is added, shown, merged a second later and shown again. The sleeps run on a
	// thread of their own, so the event thread is free to paint the score before the merge, which
	// runs back on the event thread.
	rubber.addResult(deck, c, n);
	panel.repaint();
	new Thread() { public void run() {
	try {
	    Thread.sleep(1000);
	} catch (InterruptedException ie) {
	    // ok
	}
	EventQueue.invokeLater(new Runnable() { public void run() {
	rubber.merge();
	panel.repaint();
	}});
	try {
	    Thread.sleep(1000);
	} catch (InterruptedException ie) {
	    // ok
	}
	}}.start();
    }

    RubberFrame() {
	super("rubber demo");
	panel = new RubberScorePanel();
	GameState.setRubber(rubber);
	setLayout(new GridBagLayout());

	gbt.add(this, new Label("contract:"), 0, 0);
	tf1 = new TextField("3h");
	tf1.setColumns(5);
	gbt.add(this, tf1, 1, 0);
	gbt.add(this, new Label("declarer:"), 2, 0);
	tf2 = new TextField("s");
	tf2.setColumns(1);
	gbt.add(this, tf2, 3, 0);
	gbt.add(this, new Label("nsTricks:"), 4, 0);
	tf3 = new TextField("10");
	tf3.setColumns(2);
	gbt.add(this, tf3, 5, 0);

	Button addButton;
	addButton = new Button("add");
	addButton.addActionListener(this); 
	gbt.add(this, addButton, 6, 0);

	// The score panel spans all seven columns of the row below the inputs.
	gbt.add(this, panel, 0, 1, 7, 1);
    }
}
