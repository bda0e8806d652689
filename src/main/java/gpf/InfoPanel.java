package gpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import dradatix.Contract;

/**
 * The north-west corner of the main window: where the deal came from (BoardInfoPanel), and during
 * play the contract and the tricks each side has taken; in rubber scoring also the part scores.
 */
class InfoPanel extends JPanel {
    // ****************************************************************
    InfoPanel() {
	setLayout(new GridBagLayout());
	// BoardInfoPanel is opaque, so it takes the main window colour like the corner itself.
	ColorManager.setBackground(BoardInfoPanel.getPanel(), ColorManager.MAINWINDOW);
	update();
    } // constructor

    // ****************************************************************
    /**
     * Unregisters what the constructor registered with ColorManager.
     */
    void removeFromColorManager() {
	ColorManager.remove(BoardInfoPanel.getPanel());
    } // removeFromColorManager

    // ****************************************************************
    void addRow(Component cmp, int y) {
	gbt.add(this, cmp, 0, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
    } // addRow

    // ****************************************************************
    /**
     * Rebuilds the contents from GameState and Setup.
     */
    void update() {
	removeAll();
	int y = 0;
	addRow(BoardInfoPanel.getPanel(), y++);

	if (GameState.isPlaying()) {
	    Contract contract = GameState.contract();
	    addRow(BoardInfoPanel.getPanel().makeLabel(Translate.t("Contract") + ": " + Translate.t(contract)
			  + " " + Translate.t("by") + " " + Translate.t(contract.declarer().toLongString())), y++);
	    addRow(BoardInfoPanel.getPanel().makeLabel(Translate.t("N/S tricks: $", "" + GameState.getNSTricks())), y++);
	    addRow(BoardInfoPanel.getPanel().makeLabel(Translate.t("E/W tricks: $", "" + GameState.getEWTricks())), y++);
	}

	if (Setup.isRubber() && GameState.getRubber() != null) {
	    addRow(BoardInfoPanel.getPanel().makeLabel(Translate.t("N/S part score: $", "" + GameState.getNSPartial())), y++);
	    addRow(BoardInfoPanel.getPanel().makeLabel(Translate.t("E/W part score: $", "" + GameState.getEWPartial())), y++);
	}

	// the page lays the corner out again at its new size
	validate();
	Container parent = getParent();
	if (parent != null)
	    parent.validate();

	repaint();
    } // update
} // class InfoPanel
