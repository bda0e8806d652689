/*
 * Holds per-direction minimum/maximum choices for high-card points and suit lengths in static
 * arrays, lets the user edit them in a non-modal dialog, and searches shuffled decks for one that
 * meets them. showDialog records the owner frame, builds the choice components once through
 * maybeMakeChoices, and lays them out in a grid. OK runs a time-limited search on a new thread: a
 * match is handed to GameState as the stacked deck, and a miss paints the most often violated
 * choice red. Cancel restores the choices, and the other helpers return early until the choices
 * exist.
 */
package gpf;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.Suit;

class DealConstraints {
    /**
     * Filled as [direction][suit] by maybeMakeChoices; suit numbers 0..3 match the count slots for
     * 'C', 'D', 'H', 'S' used below, so 3 is spades.
     */
    static MinMaxChoice [][] suit = new MinMaxChoice[4][4];
    /**
     * One points range per direction, 0..37 when unconstrained.
     */
    static MinMaxChoice [] hcp = new MinMaxChoice[4];
    static DealConstraints dc = new DealConstraints();
    static Frame frame;
    static Dialog dialog;
    /**
     * Until maybeMakeChoices runs the arrays hold nulls, so clear, isConstrained, the backup
     * helpers and isSatisfied check this first and isSatisfied accepts any deck.
     */
    static boolean minMaxChoicesMade = false;

    static void clear () {
	if (!minMaxChoicesMade) return;
	for (int d = 0; d < 4; d++) {
	    hcp[d].reset();
	    for (int s = 0; s < 4; s++) {
		suit[s][d].reset();
	    }
	}

    }

    /**
     * Stops at the first range narrower than the full span: a North minimum of 12 HCP returns true
     * at once, while 0..37 and 0..13 everywhere returns false.
     */
    static boolean isConstrained () {
	if (!minMaxChoicesMade) return false;
	for (int d = 0; d < 4; d++) {
	    if (hcp[d].min() > 0 || hcp[d].max() < 37) {
		debug(Direction.NESW[d].toLongString() +" HCP is constrained");
		return true;
	    }
	    for (int s = 0; s < 4; s++) {
		if (suit[d][s].min() > 0 || suit[d][s].max() < 13) {
		    debug(Direction.NESW[d].toLongString() +"'s " +
			Suit.CDHS[s].toString() + " length is constrained");
		    return true;
		}
	    }
	}
	debug("not constrained");
	return false;
    }

    /**
     * The choices are created once and keep their values across dialog openings; they take the
     * current frame, so showDialog sets frame before calling this.
     */
    static void maybeMakeChoices () {
	if (!minMaxChoicesMade) {
	    for (int d = 0; d < 4; d++) {
		hcp[d] = new MinMaxChoice(frame,0,37);
		for (int s = 0; s < 4; s++) {
		    suit[d][s] = new MinMaxChoice(frame,0,13);
		}
	    }
	    minMaxChoicesMade = true;
	}
    }

    /**
     * Row 0 holds headings in columns 1..5; row d holds the direction name, its HCP choice, then
     * columns 2..5 taking suit index 5-s = 3,2,1,0, so the Spades heading sits over index 3, the
     * slot counted for 'S'.
     */
    static void layoutChoices (Container container) {
	container.setLayout(new GridBagLayout());
	String [] labels = {
	    "HCP", "Spades", "Hearts", "Diamonds", "Clubs"
	    };
	for (int i = 1; i <= labels.length; i++) {
	    gbt.add(container,new Label(t(labels[i-1])),i,0);
	}
	for (int d = 1; d < 5; d++) {
	    Direction dir = new Direction(d-1);
	    gbt.add(container,new Label(dir.toLongString()),0,d);
	    gbt.add(container,hcp[d-1],1,d);
	    for (int s = 2; s < 5+1; s++) {
		gbt.add(container,suit[d-1][5-s],s,d);
	    }
	}
    }

    /**
     * The dialog is rebuilt on every call but reuses the same static choice components, which
     * therefore show the values last entered.
     */
    static void showDialog (Frame framearg) {

	frame = framearg;
	maybeMakeChoices();
	Panel choices = new Panel();
	layoutChoices(choices);

	Button ok = new Button(t("OK"));
	ok.setActionCommand("ok");
	// The deck is stacked and the backups dropped only when a matching deal was found. Otherwise
	// the dialog stays open with the blamed control shown in red. The search runs on a thread of
	// its own, so the event thread stays free to paint the loading window and its countdown.
	ok.addActionListener(new ActionListener () {
	    public void actionPerformed(ActionEvent e) {
		new Thread() { public void run() {
		Deck deck = new Deck();
		if (shuffleOrHighlight(deck)) {
		    GameState.setStackedDeck(deck);
		    dialog.dispose();
		    clearChoiceBackups();
		}
		}}.start();
	    }
	});
	Button clear = new Button(t("Clear"));
	clear.addActionListener(new ActionListener () {
	    public void actionPerformed(ActionEvent e){
		// Needs no flag check because maybeMakeChoices has already run in this method.
		for (int d = 0; d < 4; d++) {
		    hcp[d].reset();
		    for (int s = 0; s < 4; s++) {
			suit[d][s].reset();
		    }
		}
	    }
	});
	Button cancel = new Button(t("Cancel"));
	cancel.setActionCommand("cancel");
	cancel.addActionListener(new ActionListener () {
	    public void actionPerformed(ActionEvent e) {
		dialog.dispose();
		restoreChoices();
	    }
	});
	Container buttonp = new Panel();
	buttonp.setLayout(new FlowLayout());
	buttonp.add(ok);
	buttonp.add(clear);
	buttonp.add(cancel);

	Container buttonb = new Panel();
	buttonb.setLayout(new BorderLayout());
	buttonb.add(buttonp,"Center");

	// Non-modal, so showDialog returns at once and results arrive only through the button
	// listeners.
	dialog = new Dialog(frame,t("custom deal type"),false);
	dialog.setLayout(new GridBagLayout());
	gbt.add(dialog,choices,0,0);
	gbt.add(dialog,buttonb,0,1);
	dialog.pack();
	InfoDialog.centerDialog(dialog);
	InfoDialog.show(dialog);


    }

    static void clearChoiceBackups() {
	if (!minMaxChoicesMade) return;
	for (int d = 0; d < 4; d++) {
	    hcp[d].clearBackup();
	    for (int s = 0; s < 4; s++) {
		suit[d][s].clearBackup();
	    }
	}
    }

    static void restoreChoices() {
	if (!minMaxChoicesMade) return;
	for (int d = 0; d < 4; d++) {
	    hcp[d].restore();
	    for (int s = 0; s < 4; s++) {
		suit[d][s].restore();
	    }
	}
    }

    /**
     * Keeps reshuffling until isSatisfied accepts the deck; unlike shuffleOrHighlight it has no
     * time limit.
     */
    static void shuffle (Deck deck) {
	deck.shuffle();
	while (!isSatisfied(deck)) {
	    deck.shuffle();
	}
    }

    /**
     * Shuffles in batches of 100 and checks the clock only between batches. At 2 seconds a wait
     * window appears showing 5, it counts down 4..1, and at 7 seconds the search gives up. Returns
     * true with the matching deal left in deck, or false after highlighting one choice.
     */
    static boolean shuffleOrHighlight (Deck deck) {
	long starttime = System.currentTimeMillis();

// heuristic to find the offending suit or HCP constraint
	int mostsofar = -1;
	int who = 0;
	int which = 0;

	// Failure tally at slot 5*d+s, with s 0..3 for suits and 4 for HCP; an East (d=1) points miss
	// lands in slot 9.
	int nbad [] = new int [20];

	JDialog waitDialog = null;
	Label waitLabel = null;

	while (true) {
	    int now = (int)((System.currentTimeMillis()-starttime)/1000);
	    if (now > mostsofar) {
		mostsofar = now;
		// The break comes before the dialog code, so the last countdown value shown is 1.
		if (now >= 7) break;
		if (now >= 2) {
		    if (waitDialog == null) {
			waitDialog = new JDialog(frame,t("loading"),false);
			waitLabel = new PoofyLabel(
			    t("Loading...")+" 5",
			    Const.SMALL_FONT
			);
			waitDialog.getContentPane().add(waitLabel);
			waitDialog.pack();
			InfoDialog.centerDialog(waitDialog);
			InfoDialog.show(waitDialog);
		    } else {
			waitLabel.setText(
			    t("Loading...")+" "+ (7-mostsofar));
		    }
		}
	    }
	    for (int tries = 0; tries < 100; tries++) {
		deck.shuffle();
		boolean satis = true;

		if (minMaxChoicesMade) {
		    for (int d = 0; d < 4; d++) {
			Direction dir = Direction.NESW[d];
			Card [] hand = deck.getHand(dir).cards();

			// Slots follow C=0, D=1, H=2, S=3, the same order as the suit choices.
			int [] count = new int[4];
			for (int i = 0; i < hand.length; i++) {
			    switch (hand[i].suit()) {
				case 'S': count[3]++; break;
				case 'H': count[2]++; break;
				case 'D': count[1]++; break;
				case 'C': count[0]++; break;
			    }
			}

			for (int s = 0; s < 4; s++) {
			    if (count[s] < suit[d][s].min()
			        || count[s] > suit[d][s].max()) {
				// Every failing range is tallied, not only the first, so the tally reflects how
				// often each choice rejects a deal.
				satis = false;
				nbad[5*d+s]++;
			    }
			}

			int points = deck.getHand(dir).HCP();
			if (points < hcp[d].min()
			        || points > hcp[d].max()) {
			    satis = false;
			    nbad[5*d+4]++;
			}
		    }
		}
		if (satis) {
		    if (waitDialog != null) waitDialog.dispose();
		    return true;
		}
	    }
	}
	if (waitDialog != null) waitDialog.dispose();


	// The strict comparison keeps the earliest slot on ties, scanning North first and suits before
	// HCP.
	int max = 0;
	for (int d = 0; d < 4; d++) {
	    for (int sh = 0; sh < 5; sh++) {
		if (nbad[d*5+sh] > max) {
		    max = nbad[d*5+sh];
		    who = d;
		    which = sh;
		}
	    }
	}

	Component c;
	// Slot 4 of a direction is its HCP choice; 0..3 index the suit choices directly.
	if (which == 4) c = hcp[who];
	else c = suit[who][which];

	c.setBackground(Color.red);


	return false;
    }

    /**
     * Same test as the search loop but returns false at the first failure, checking points before
     * suit lengths.
     */
    static boolean isSatisfied (Deck deck) {
	if (!minMaxChoicesMade) return true;

	for (int i = 0; i < 4; i++) {
	    Direction dir = new Direction(i);
	    Hand h = deck.getHand(dir);
	    Card [] hand = h.cards();

	    int points = h.HCP();
	    if (points < hcp[i].min() || points > hcp[i].max()) {
		return false;
	    }


	    int [] count = new int[4];
	    for (int ii = 0; ii < hand.length; ii++) {
		switch (hand[ii].suit()) {
		    case 'S': count[3]++; break;
		    case 'H': count[2]++; break;
		    case 'D': count[1]++; break;
		    case 'C': count[0]++; break;
		}
	    }

	    for (int s = 0; s < 4; s++) {
		if (count[s] < suit[i][s].min() || count[s] > suit[i][s].max()) {
		    return false;
		}
	    }

	}
	return true;
    }

    static void debug (String s) {
	SystemOut.println("DealConstraints: "+s);
    }

    static void warn (String s) {
	SystemOut.println("DealConstraints: "+s);
    }

    /**
     * An interrupt simply ends the sleep early.
     */
    static void sleep (int n) {
	try {Thread.sleep(n);} catch (InterruptedException e) {}
    }

    static String t (String s) {
	return Translate.t(s);
    }

}
