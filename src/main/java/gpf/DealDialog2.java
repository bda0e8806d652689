/*
 * Dialog for fixing individual cards in the four hands before dealing the rest at random. Each
 * suit has a CardList of ranks, and each direction has a DirButton plus one SuitWidget per suit
 * whose text holds one character per card. Picking a rank in a CardList inserts it into the
 * selected direction's widget, typing into a widget claims the card from its CardList, and focus
 * and button selection follow each other. Deal Remainder and OK turn the widget text into deck
 * assignments, deal the unassigned cards and rewrite the widgets, and OK and Cancel are passed on
 * to registered listeners as action commands.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Suit;

class DealDialog2
    extends Dialog
{
    /**
     * cl is indexed by suit number; sw is [row][direction] where row 0 holds suit number 3, the
     * first of the SHDC order used in updateFields.
     */
    CardList [] cl = new CardList[4];
    DirButton [] db = new DirButton[4];
    SuitWidget [][] sw = new SuitWidget[4][4];
    BoardWidget bw = new BoardWidget();
    Button ok, dealrest, reset, cancel;

    /**
     * Only dealRemainder fills it; clear replaces it with a fresh Deck.
     */
    Deck deck = new Deck();  // assigned cards
    public Deck getDeck () { return deck; }

    /**
     * Each widget character is one card, so "AK", "Qx", "" and "J" give 2+2+0+1 = 5; 13 or more
     * means the hand is full.
     */
    boolean isFull (Direction dir) {
	int n = 0;
	int d = dir.toInt();
	for (int s = 0; s < 4; s++) {
	    n += sw[s][d].getText().length();
	}
	return n >= 13;
    }

    /**
     * Action commands are a single rank character to add a card, or '-' plus the character to
     * remove one; anything else is logged and ignored.
     */
    ActionListener makeCardListListener () {
	return new ActionListener () {

	    public void actionPerformed(ActionEvent e) {

		CardList cl = (CardList) e.getSource();
		String action = e.getActionCommand();
		debug("cardlist: action is "+action);

		char R;
		boolean removing = false;
		if (!(action.length() == 1 ||
			(action.length() == 2 && action.charAt(0) == '-'))) {
		    warn("unrecognized action from CardList: "+action);
		    return;
		}

		// Converts suit number to widget row: suit 3 goes to row 0, suit 0 to row 3.
		int s = 3 - cl.getSuit().toInt();

		if (action.length() == 2) {
		    R = action.charAt(1);
		    removing = true;
		} else {
		    R = action.charAt(0);
		}

		char r;
		// 'x' marks an unspecified small card and is kept as is; other ranks become the displayed
		// translated character.
		if (R == 'x') r = 'x';
		else r = t(new dradatix.Rank(R)).charAt(0);

		if (removing) {
		    // The removed card may sit in any hand, so it is removed from that suit's widget in
		    // all four directions.
		    for (int d = 0; d < 4; d++) {
			debug("cardlist: removing "+r);
			sw[s][d].remove(r);
		    }
		    return;
		}

		Direction dir = DirButton.getSelectedDirection();
		if (isFull(dir)) {
		    debug(
			"cardlist: can't insert "+R+", "+
			dir.toLongString() +"  alread has 13 cards"
		    );
		    // Reverts the CardList so it does not show the card as taken when the hand could not
		    // accept it.
		    cl.undo();
		    return;
		}

		debug("cardlist: inserting "+R);
		int d = dir.toInt();
		sw[s][d].insert(r);

	    }
	};
    }

    ItemListener makeDirButtonListener () {
	return new ItemListener () {
	    public void 	itemStateChanged(ItemEvent e) {
		DirButton b = (DirButton) e.getSource();
		// Reacts only to the button that became selected, moving focus to that direction's top-row
		// widget.
		if (b.getState()) {
		    int d = b.getDirection().toInt();
		    sw[0][d].requestFocus();
		}
	    }
	};

    }

    ActionListener makeSuitWidgetListener () {
	return new ActionListener () {
	    public void actionPerformed(ActionEvent e) {

		SuitWidget sw = (SuitWidget) e.getSource();
		Direction dir = sw.getDirection();
		Suit s = sw.getSuit();
		// CardList is looked up by suit number, unlike sw, which is indexed by row.
		CardList cl = DealDialog2.this.cl[s.toInt()];

		String action = e.getActionCommand();
		debug("suitwidget: action is "+action);

		char R;
		boolean removing = false;
		if (!(action.length() == 1 ||
			(action.length() == 2 && action.charAt(0) == '-'))) {
		    warn("suitwidget: unrecognized action from CardList: "+action);
		    return;
		}

		// A removal hands the card back to its CardList; an unparsable 'X' is treated like 'x' as
		// a small card.
		if (action.length() == 2) {
		    R = action.charAt(1);
		    if (R == 'x') {
			cl.replaceX(false);
			return;
		    } else {
			try {
			    cl.replace(Translate.stringToRank(""+R),false);
			    return;
			} catch (IllegalArgumentException ee) {
			    if (R == 'X') {
				cl.replaceX(false);
				return;
			    } else {
				warn("suitwidget: unrecognized action from CardList: "+action);
				return;
			    }
			}
		    }
		}

		// fall through

		if (isFull(dir)) {
		    debug("can't assign to "+dir +", already has 13 cards");
		    return;
		}

		// Reached only for additions, so removals still work on a full hand.
		R = action.charAt(0);
		if (R == 'x') {
		    // The widget gets the card only if the CardList reports it could assign it.
		    if (cl.assignX(false)) sw.insert('x');
		} else {
		    try {
			dradatix.Rank rank = Translate.stringToRank(""+R);
			if (cl.assign(rank,false)) {
			    sw.insert(t(rank).charAt(0));
			}
		    } catch (IllegalArgumentException ee) {
			if (R == 'X') {
			    if (cl.assignX(false)) sw.insert('x');
			} else {
			    warn("suitwidget: unrecognized action from CardList: "+action);
			}
		    }
		}
	    }
	};

    }

    FocusListener makeSuitWidgetFocusListener () {
	return new FocusAdapter () {
	    public void 	focusGained(FocusEvent e) {
		SuitWidget sw = (SuitWidget) e.getSource();
		Direction dir = sw.getDirection();
		debug("hey, a "+dir.toLongString()+" widget got focus!");
		// Together with the DirButton listener this keeps the selected direction and the focused
		// widget in step.
		DirButton.setSelectedDirection(dir);
	    }
	};

    }


    ActionListener makeButtonListener () {
	return new ActionListener () {
	    public void actionPerformed(ActionEvent e) {

		if (e.getSource() == ok) {
		    // The remainder is dealt first so the deck is complete before listeners hear "ok"; a
		    // null dealer or vulnerability leaves GameState's value unchanged.
		    dealRemainder();
		    GameState.setWaiting();
		    if (bw.getDealer() != null)
			GameState.setDealer(bw.getDealer());
		    if (bw.getVul() != null)
			GameState.setVul(bw.getVul());
		    fireEvent("ok");
		} else if (e.getSource() == cancel) {
		    fireEvent("cancel");
		} else if (e.getSource() == dealrest) {
		    dealRemainder();
		} else if (e.getSource() == reset) {
		    clear();
		}
	    }
	};
    }

    /**
     * Reselects the first direction, empties every list and widget, and discards all assignments.
     */
    void clear () {
	db[0].setState(true);
	for (int s = 0; s < 4; s++) {
	    cl[s].reset();
	    for (int d = 0; d < 4; d++) {
		sw[s][d].reset();
	    }
	}
	deck = new Deck();
    }

    /**
     * Rebuilds every assignment from the widget text, so edits since the last call count. Row s
     * maps to Suit.CDHS[3-s], so row 0 uses CDHS[3]. A character that does not parse as a rank,
     * such as 'x', assigns an unspecified card of that suit to the hand.
     */
    void dealRemainder () {
	deck.removeAssignments();

	for (int s = 0; s < 4; s++) {
	    Suit suit = Suit.CDHS[3-s];
	    for (int d = 0; d < 4; d++) {
		Direction dir = Direction.NESW[d];
		String str = sw[s][d].getText();
		for (int i = 0; i < str.length(); i++) {
		    try {
			dradatix.Rank rank = Translate.stringToRank(
			    str.substring(i,i+1)
			);
			Card card = new Card(suit,rank);
			deck.assignCard(card,dir);
			debug("assigning "+card+" to "+dir.toLongString());
		    } catch (IllegalArgumentException e) {
			deck.assignCard(suit,dir);
			debug("assigning small "+suit.toLongString()+" to "+dir);
		    }
		}
	    }
	}

	deck.checkSanity();
	// Assignments are checked and small cards resolved before the shuffle deals the unassigned
	// cards; updateFields then replaces placeholders with the actual ranks dealt.
	deck.doSmallCards();
	deck.shuffle();

	for (int i = 0; i < 4; i++) cl[i].markAll();

	updateFields();
    }

    void updateFields () {
	for (int d = 0; d < 4; d++) {
	    Direction dir = Direction.NESW[d];
	    // suits("SHDC") yields groups in the same order as the widget rows, so cards[s] goes
	    // straight into sw[s][d].
	    DynamicHand hand = new DynamicHand(deck.getHand(dir),dir);
	    Card [][] cards = hand.suits("SHDC");
	    for (int s = 0; s < 4; s++) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cards[s].length; i++) {
		    sb.append(t(cards[s][i].toRank()));
		}
		sw[s][d].setText(sb.toString());
	    }
	}

	for (int i = 0; i < 4; i++) cl[i].markAll();
    }

    /**
     * Listeners are chained by AWTEventMulticaster; null when none is registered.
     */
    ActionListener out;
    public void addActionListener(ActionListener l) {
        out = AWTEventMulticaster.add(out, l);
    }
    public void removeActionListener(ActionListener l) {
        out = AWTEventMulticaster.remove(out, l);
    }

    /**
     * Does nothing when no listener is registered; the event carries this dialog as its source.
     */
    public void fireEvent (String command) {
	if (out != null) {
	    ActionEvent e = new ActionEvent(
		this,ActionEvent.ACTION_PERFORMED,command);
	    out.actionPerformed(e);
	}
    }


    /**
     * Shows a single clubs CardList in a frame; the dialog itself is not built here.
     */
    public static void main (String[] args) {
	Frame f = new Frame("card list demo");
	f.setIconImage(BridgeImages.icon);
	f.setLayout(new FlowLayout());
	CardList cl = new CardList(Suit.CLUBS);
	f.add(cl);
	f.pack();
	f.show();
    }

    static String t (Object o) { return Translate.t(o); }
    void debug (String s) {
	SystemOut.println("DealDialog2: " +s);
    }
    void warn (String s) {
	SystemOut.println("DealDialog2: " +s);
    }

    /**
     * Lays out four stacked areas: suit card lists, the direction grid of buttons and suit
     * widgets, the board widget, and the action buttons. One listener instance of each kind is
     * shared by all components of that kind.
     */
    DealDialog2 (Frame frame, String title, boolean modal) {
	super(frame,title,modal);

	setLayout(new GridBagLayout());
	Container cardlists = new Panel();
	Container dirbuttons = new Panel();
	Container zbuttons = new Panel();
	
	gbt.addFill(this,cardlists,0,0);
	gbt.add(this,dirbuttons,0,1);
	gbt.add(this,bw,0,2);
	gbt.add(this,zbuttons,0,3);

	ActionListener cl_alis = makeCardListListener();

	cardlists.setLayout(new GridBagLayout());
	for (int i = 0; i < 4; i++) {
	    int s = 3-i;
	    Suit suit = new Suit(s);
	    ImageLabel lab = new ImageLabel(BridgeImages.bigsuits[s]);
	    gbt.add(cardlists,lab,0,i);
	    CardList list = new CardList(suit);
	    // Row i shows suit number 3-i, so the card lists run from suit 3 at the top down to suit
	    // 0.
	    this.cl[s] = list;
	    list.addActionListener(cl_alis);
	    gbt.add(cardlists,list,1,i);
	}

	ItemListener db_ilis = makeDirButtonListener();
	ActionListener sw_alis = makeSuitWidgetListener();
	FocusListener swf_flis = makeSuitWidgetFocusListener();

	dirbuttons.setLayout(new GridBagLayout());
	for (int d = 0; d < 4; d++) {
	    Direction dir = Direction.NESW[d];
	    // Only the first direction starts selected, matching what clear restores.
	    DirButton dirbut = new DirButton(dir,d==0);
	    this.db[d] = dirbut;
	    dirbut.addItemListener(db_ilis);
	    gbt.add(dirbuttons,dirbut,0,d,1,1,0,GridBagConstraints.WEST);

	    for (int i = 0; i < 4; i++) {
		// Same as 3-i, so widget column i+1 and row i of sw hold suit number 3-i.
		int s = 4-(i+1);
		Suit suit = new Suit(s);
		SuitWidget sw = new SuitWidget(dir,suit);
		this.sw[i][d] = sw;
		sw.addActionListener(sw_alis);
		sw.addFocusListener(swf_flis);
		gbt.add(dirbuttons,sw,i+1,d);
	    }
	}

	ActionListener b_alis = makeButtonListener();
	ok = new Button(t("OK"));
	ok.addActionListener(b_alis);
	dealrest = new Button(t("Deal Remainder"));
	dealrest.addActionListener(b_alis);
	reset = new Button(t("Clear"));
	reset.addActionListener(b_alis);
	cancel = new Button(t("Cancel"));
	cancel.addActionListener(b_alis);

 	zbuttons.setLayout(new BorderLayout());
	Container p = new Panel();
	p.setLayout(new FlowLayout());
	zbuttons.add(p,"Center");
	p.add(ok);
	p.add(dealrest);
	p.add(reset);
	p.add(cancel);

    }

}
