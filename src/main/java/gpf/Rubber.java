/*
 * Keeps a rubber-bridge score as signed entries, positive for North-South and negative for
 * East-West. Entries above the line go in over, and those below it go in one vector per game.
 * addResult scores a deal, turns partials into games and vulnerability, and marks the rubber done.
 * saveOldState runs before each result to allow one level of undo, and merge condenses the entries
 * for display.
 */
package gpf;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import dradatix.Contract;
import dradatix.Direction;
import dradatix.Vulnerability;

class Rubber implements Serializable, Cloneable {

    Vector over;
    /**
     * The index is the game number, from 0 to 2.
     */
    Vector under[] = new Vector[3];
    int numGames = 0;
    Vulnerability vul = Vulnerability.NONE;
    int nsPartial = 0, ewPartial = 0;
    boolean done = false;

    Vulnerability getVul() { return vul; }
    int getNSPartial() { return nsPartial; }
    int getEWPartial() { return ewPartial; }
    int getGames() { return numGames; }
    boolean isDone() { return done; }

    int getTotal(boolean isNS) {
	int sum = 0;
	// Example: entries of 120, -50 and 30 give 150 for North-South and 50 for East-West.
	Vector toCount[] = { over, under[0], under[1], under[2] };
	for (int i = 0; i < toCount.length; i++) {
	    Vector v = toCount[i];
	    if (v != null)
		for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
		    int n = ((Integer) e.nextElement()).intValue();
		    if (isNS && n > 0)
			sum += n;
		    else if (! isNS && n < 0)
			sum -= n;
		}
	}

	return sum;
    }

    Rubber() {
	over = new Vector();
	under[0] = new Vector();
	under[1] = new Vector();
	under[2] = new Vector();
    }

    // make fresh copy with same total
    Rubber(Rubber oldState) {
	this();
	if (oldState != null) {
	    // The new rubber starts with the old totals as one above-line entry per side.
	    over.addElement(new Integer(oldState.getTotal(true)));
	    over.addElement(new Integer(-oldState.getTotal(false)));
	}
    }

    boolean somethingToUndo = false;

    Rubber oldState;

    void undo() {
	if (somethingToUndo) {
	    // Only one level is kept: undo clears somethingToUndo, and a second undo does nothing
	    // until the next addResult.
	    over = oldState.over;
	    under = oldState.under;
	    numGames = oldState.numGames;
	    vul = oldState.vul;
	    nsPartial = oldState.nsPartial;
	    ewPartial = oldState.ewPartial;
	    done = oldState.done;

	    debug("undo(): restored old state");
	    RubberScorePanel.update();

	    somethingToUndo = false;
	} else {
	    debug("nothing to undo!");
	}
    }

    void saveOldState() {
	somethingToUndo = true;

	try {
	    // clone is shallow, so the vectors and the array are copied by hand below.
	    oldState = (Rubber) clone();

	    // deep-copy the score vectors so later results don't touch the saved state
	    oldState.over = (Vector)over.clone();
	    oldState.under = (Vector [])under.clone();
	    oldState.under[0] = (Vector)under[0].clone();
	    oldState.under[1] = (Vector)under[1].clone();
	    oldState.under[2] = (Vector)under[2].clone();

	    oldState.vul = new Vulnerability(vul.toInt());
	} catch (CloneNotSupportedException e) {
	    warn("never happens: " + e);
	}
    }

    void addResult(Deck deck, Contract contract, int nsTricks) {
	saveOldState();

	Enumeration e = Scoring.computeScore(contract, nsTricks, vul, deck, nsPartial, ewPartial).elements();
	// The first score element is the below-line part; the rest go above the line.
	int n = ((Integer) e.nextElement()).intValue();
	if (n != 0)
	    under[numGames].addElement(new Integer(n));
	if (n > 0) {
	    nsPartial += n;
	} else {
	    ewPartial -= n;  // subtract because n is negative
	}
	// Example: a North-South partial of 40 plus 60 reaches 100, which wins a game and clears both
	// partials.
	if (nsPartial >= 100) {
	    vul = vul.makeVul(Direction.NORTH);
	} else if (ewPartial >= 100) {
	    vul = vul.makeVul(Direction.EAST);
	}
	if (nsPartial >= 100 || ewPartial >= 100) {
	    numGames++;
	    nsPartial = ewPartial = 0;
	    // done is set when, after the game, vul equals NONE.
	    if (vul.equals(Vulnerability.NONE)) {
		done = true;
	    }
	}

	while (e.hasMoreElements()) {
	    over.addElement(e.nextElement());
	}

	RubberScorePanel.update();
    }

    // sum up partials in games
    void merge() {
	over = condense(over);
	// Only the vectors for games up to numGames, capped at index 2, are condensed.
	for (int i = 0; i<=Math.min(2,numGames); i++) {
	    under[i] = condense(under[i]);
	}
	RubberScorePanel.update();
    }

    /**
     * Collapses the vector in place to at most two entries, the North-South sum then the East-West
     * sum, dropping zero sums; e.g. 30, -20, 40 becomes 70, -20.
     */
    Vector condense(Vector vec) {
	int nsTot = 0;
	int ewTot = 0;
	for (Enumeration e = vec.elements(); e.hasMoreElements(); ) {
	    int n = ((Integer) e.nextElement()).intValue();
	    if (n > 0)
		nsTot += n;
	    else
		ewTot -= n; // negative
	}
	vec.removeAllElements();
	if (nsTot > 0)
	    vec.addElement(new Integer(nsTot));
	if (ewTot > 0)
	    vec.addElement(new Integer(-ewTot));
	return vec;
    }

    static void debug(String message) {
        SystemOut.println("Rubber: " + message);
    }

    static void warn(String message) {
        SystemOut.println("Rubber: " + message);
    }
}
