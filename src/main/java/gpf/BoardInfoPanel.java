package gpf;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import dradatix.BoardID;

/**
 * Shows where the current deal came from. Callers share one instance, which getPanel() creates the
 * first time it is asked for.
 */
class BoardInfoPanel extends JPanel {
    // ****************************************************************
    static BoardInfoPanel bip;

    // ****************************************************************
    static BoardInfoPanel getPanel() {
	if (bip == null)
	    bip = new BoardInfoPanel();

	return bip;
    } // getPanel

    // ****************************************************************
    static void update() {
	// Does nothing until getPanel() has been called, so it is harmless to call before the panel
	// exists.
	if (bip != null)
	    bip.updateInfo();
    } // update

    // ****************************************************************
    BoardInfoPanel() {
	setLayout(new GridBagLayout());
	updateInfo();
    } // constructor

    // ****************************************************************
    JLabel makeLabel(String s) {
	JLabel jl = new JLabel(s);
	jl.setForeground(Color.black);
	jl.setFont(Const.SMALL_FONT);
	return jl;
    } // makeLabel

    // ****************************************************************
    void add(Component cmp, int x, int y) {
	gbt.add(this, cmp, x, y, 1, 1, 0, GridBagConstraints.NORTHWEST);
    } // add

    // ****************************************************************
    void updateInfo() {
	// Clears the old labels first, so repeated updates replace the text instead of adding to it.
	removeAll();

	if (GameState.isUserEnteredDeal()) {
	    add(makeLabel(Translate.t("User Entered Deal")), 0, 0);
	}
	else {
	    BoardID boardID = GameState.getBoardID();
	    File boardFile = GameState.getBoardFile();

	    if (boardFile == null) {
		// If there's no board file, then it's a "synthetic"
		// board picked by the random deal generator. In other
		// languages we don't support that, so we print
		// nothing.

		if (Translate.isEnglish()) {
		    // Synthetic boards are labelled Custom when deal constraints are active and Random
		    // otherwise.
		    if (DealConstraints.isConstrained())
			add(makeLabel(Translate.t("Custom Deal $", boardID)), 0, 0);
		    else 
			add(makeLabel(Translate.t("Random Deal $", boardID)), 0, 0);
		}
	    }
	    else {
		String s = boardFile.getName();
		// Only an all-lower or all-upper ".pbn" suffix is stripped: "hands.pbn" shows as "hands",
		// while "hands.Pbn" is left as is.
		if (s.endsWith(".pbn") || s.endsWith(".PBN"))
		    s = s.substring(0, s.length() - 4);

		add(makeLabel(s), 0, 0);
		add(makeLabel(Translate.t("Board $", boardID)), 0, 1);
	    }
	}

	// In order for the new game state to be displayed, all levels
	// of parent need to be validated
	validate();

	// The parent is null until the panel has been added to a container.
	Container parent = getParent();
	if (parent != null)
	    parent.validate();

	repaint();
    } // updateInfo
} // class BoardInfoPanel
