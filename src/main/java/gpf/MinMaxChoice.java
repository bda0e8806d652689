package gpf;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A pair of choices picking a range lo..hi (e.g. HCP or suit length) for DealConstraints. The
 * range last committed by clearBackup is what restore goes back to. A red background (set by the
 * caller to blame this range) goes away once the range is changed.
 */
class MinMaxChoice extends Panel implements ItemListener {
    int lo, hi;
    Choice minChoice = new Choice();
    Choice maxChoice = new Choice();
    int backupMin, backupMax;

    int min() {
	return lo + minChoice.getSelectedIndex();
    }

    int max() {
	return lo + maxChoice.getSelectedIndex();
    }

    /**
     * Back to the full range lo..hi.
     */
    void reset() {
	select(lo, hi);
    }

    /**
     * Commits the current range: a later restore comes back to it.
     */
    void clearBackup() {
	backupMin = min();
	backupMax = max();
    }

    void restore() {
	select(backupMin, backupMax);
    }

    void select(int min, int max) {
	minChoice.select(min - lo);
	maxChoice.select(max - lo);
	setBackground(null);
	repaint();
    }

    public void itemStateChanged(ItemEvent e) {
	setBackground(null);
	repaint();
    }

    /**
     * frame is the owner of the dialog this goes into.
     */
    MinMaxChoice(Frame frame, int lo, int hi) {
	this.lo = lo;
	this.hi = hi;
	for (int i = lo; i <= hi; i++) {
	    minChoice.add("" + i);
	    maxChoice.add("" + i);
	}
	minChoice.addItemListener(this);
	maxChoice.addItemListener(this);
	add(minChoice);
	add(new Label("-"));
	add(maxChoice);
	reset();
	clearBackup();
    }
}
