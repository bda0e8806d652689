/*
 * Offers board, dealer and vulnerability as three drop-down lists, each with a placeholder at
 * index 0, so every real choice sits one index above its value. Picking a board fills in the
 * dealer and vulnerability that its number implies, which can still be changed by hand; the
 * getters turn the current selections back into values or null.
 */
package gpf;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dradatix.BoardID;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Vulnerability;

/** Simplest way to choose a particular board, with dealer and
    vulnerability, in a single row of widgets. */
class BoardWidget extends Panel {
    /**
     * Item i, for i from 1 to 32, is board i, so the selected index is the board number.
     */
    Choice boardList = new Choice();
    Choice dealerList;
    Choice vulList;
    /** Index of selected board, or 0 if none chosen */
    int getBoardNum() { return boardList.getSelectedIndex(); }

    /** Selected dealer, or null if none */
    Dealer getDealer() {
        int i = dealerList.getSelectedIndex();
        // Index 0 is the placeholder, so index 1 maps to Dealer(0), the first direction in NESW.
        return i>0 ? new Dealer(i-1) : null;
    }
    /** Selected vulnerability, or null if none */
    Vulnerability getVul() {
        int i = vulList.getSelectedIndex();
        return i>0 ? new Vulnerability(i-1) : null;
    }
    
    BoardWidget() {
        boardList.addItem(Translate.t("Select board"));
        for (int i=1; i<=32; i++)
            boardList.addItem(Translate.t("Board $",String.valueOf(i)));
        boardList.select(0);
        dealerList = new Choice();
        dealerList.addItem(Translate.t("Select dealer"));
        for (int i=0; i<4; i++)
            dealerList.addItem(Translate.t("$ dealer", Direction.NESW[i]));
        dealerList.select(0);
        vulList = new Choice();
        vulList.addItem(Translate.t("Select vul"));
        // None, N/S, E/W and Both sit at indices 1 to 4; getVul and the listener assume they match
        // Vulnerability codes 0 to 3.
        vulList.addItem(Translate.t("None vul"));
        vulList.addItem(Translate.t("N/S vul"));
        vulList.addItem(Translate.t("E/W vul"));
        vulList.addItem(Translate.t("Both vul"));
        vulList.select(0);
        boardList.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    int i = boardList.getSelectedIndex();
                    if (i==0) return;   // "Select board" pseudo-board
                    // Dealer and vulnerability are derived from the board number alone, then
                    // selected at their code plus one to skip the placeholder.
                    BoardID bid = new BoardID(String.valueOf(i));
                    Direction d = new Dealer(bid);
                    Vulnerability v = new Vulnerability(bid);
                    dealerList.select(d.toInt()+1);
                    vulList.select(v.toInt()+1);
                }
            });
        setLayout(new FlowLayout());
        add(boardList);
        add(dealerList);
        add(vulList);
    }
}
