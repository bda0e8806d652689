/*
 * Shows one seat's cards as a Swing component: it builds a DynamicHand from a Hand and a
 * Direction, draws a fan image while hidden, and leaves card drawing, sizing and mouse handling to
 * subclasses. Clicks and key input reach handleCard, which fires an action event carrying the card
 * text when a visible human seat makes a legal play, and otherwise flashes the card and shows the
 * error text. addCard, removeCard and setHand all pass through changedSize, so longestSuit and the
 * layout stay current. The constructor sets the direction before the hand because setHand builds
 * the DynamicHand from dir.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.Timer;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Hand;

/**
	This is an abstract class for displaying a hand
	using card images.
**/
abstract class HandPanel extends JComponent {

	static final int WIDTH = Const.CardSize.width;
	static final int HEIGHT = Const.CardSize.height;
	static final int X_GAP = 7;
	static final int DUMMY_X_OFFSET = (WIDTH + X_GAP);
	static final int DUMMY_Y_OFFSET = 22;

	int get_X_OFFSET() {
		return BridgeImages.getCardIndexWidth();
	}
	int get_Y_OFFSET() {
		return BridgeImages.getCardIndexHeight();
	}

	DynamicHand hand;
	Direction dir;
	boolean hidden = true;
	Card errorCard;
	/**
	 * Length of the longest of the four suit arrays, recomputed by updateLongestSuit after every
	 * change of hand.
	 */
	int longestSuit;
	/**
	 * Head of an AWTEventMulticaster chain; it stays null until a listener is added, and fireEvent
	 * checks for that.
	 */
	ActionListener actionListener;


	protected abstract void drawCards(Graphics g);
	protected abstract MouseListener createMouseListener();
	public abstract Dimension getVisibleSize();

	synchronized void setDirection(Direction dir) { this.dir = dir; }

	void handleCard(final Card c) {
		// legalPlay is called outside the lock. A null result means the play is legal; any other
		// result is the message later passed to GibDialog.error.
		String legal = hand.legalPlay(c);
		synchronized(this) {
			// Hidden panels and computer seats drop the card silently, so neither a fan image nor
			// a non-human seat can fire a play.
			if (isHidden()) {
				debug("handleCard(): hidden, ignoring "+c);
				return;
			} else if ( ! Setup.isHuman(dir)) {
				debug("handleCard(): not human, ignoring "+c);
				return;
			} else if (legal == null) {
				debug("fired event "+c);
				fireEvent(c.toString());
				return;
			}
		}
		// illegal play: flash the card briefly and report the error
		errorCard = c;
		// errorCard stays set for 250 ms, then this one-shot timer clears it and repaints.
		Timer t = new Timer(250,
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					errorCard = null;
					repaint();
				}
			});
		t.setRepeats(false);
		t.start();
		repaint();
		Toolkit.getDefaultToolkit().beep();
		GibDialog.error(legal);
	}

	/**
	 * The whole string is tried as a card first. If Translate rejects it, hand.complete decides: a
	 * Card is played, a String becomes a card written back to the key-input buffer, and anything
	 * else beeps unless the input is empty.
	 */
	void handleKeyInput(String s) {
		try {
			Card c = Translate.stringToCard(s);
			handleCard(c);
		}
		catch (IllegalArgumentException e) {
			Object o = hand.complete(s);
			if (o instanceof Card) {
				handleCard((Card)o);
			} else if (o instanceof String) {
				Card c = new Card((String)o);
				KeyInputPanel.getPanel().setBuffer(Translate.t(c));
			} else if ( ! s.equals("")) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	synchronized void addCard(Card c) {
		hand.addCard(c);
		changedSize();
	}
	synchronized void removeCard(Card c) {
		hand.removeCard(c);
		changedSize();
	}
	synchronized void setHand(Hand h) {
		hand = new DynamicHand(h,dir);
		changedSize();
	}

	synchronized void changedSize() {
		updateLongestSuit();
		invalidate();
		repaint();
	}

	/**
	 * Expects hand.suits() to return at least four arrays; for example, suit lengths 4, 3, 5 and 1
	 * give longestSuit 5.
	 */
	synchronized void updateLongestSuit() {
		Card[][] suits = hand.suits();
		longestSuit =
			Math.max(
				Math.max(
					Math.max(suits[0].length,
						 suits[1].length),
					suits[2].length),
				suits[3].length);
	}

	synchronized boolean playIsForced() {
		return hand.forcedPlay() != null;
	}

	/**
		NOTE: this doesn't actually play the card.
		It creates a button press event
		which is supposed to play the card eventually;
		HandPanelSet listens for this event and
		deals with it.
	**/
	synchronized void maybeAutoplay() {
		// Acts only when autoplay is on and this seat is next. A null forcedPlay leaves the turn
		// to the player.
		if (Setup.autoplayIsOn() && GameState.next().equals(dir)) {
			Card play = hand.forcedPlay();
			if (play != null) {
				handleCard(play);
			}
		}
	}

	public void paint(Graphics g) {
		if (isHidden()) {
			if (hand.size() > 0) {
				// Fan images are indexed by card count capped at 5: a 3-card hand draws fans[3]
				// and a 9-card hand draws fans[5]. An empty hidden hand draws nothing.
				int min = Math.min(hand.size(), 5);
				g.drawImage(BridgeImages.fans[min],0,0,null);
			}
		} else {
			drawCards(g);
		}
	}
	void setHidden(boolean b) {
		// Hiding switches the preferred size between the fan size and getVisibleSize, so the
		// parent is revalidated. An unchanged flag does nothing.
		if (hidden != b) {
			hidden = b;
			invalidate();
			Container p = getParent();
			if (p != null) { p.validate(); }
			repaint();
		}
	}
	boolean isHidden() { return hidden; }

	public Dimension getMinimumSize() { return getPreferredSize(); }
	public Dimension getPreferredSize() {
		if (isHidden()) {
			// The hidden size is always that of fans[5], whatever the number of cards.
			return new Dimension(
				BridgeImages.fans[5].getWidth(null),
				BridgeImages.fans[5].getHeight(null));
		} else {
			return getVisibleSize();
		}
	}

	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}
	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
	public void fireEvent(String s) {
		if (actionListener != null) {
			ActionEvent e  =
				new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, s);
			actionListener.actionPerformed(e);
		}
	}

	protected void finalize() throws Throwable {
		debug(this +" ("+dir.toLongString()+") just got finalized!");
	}
	void debug(String s) {
		SystemOut.println("HandPanel: "+s);
	}
	void warn(String s) {
		SystemOut.println("HandPanel: "+s);
	}

	static String t(String s) { return Translate.t(s); }

	/**
	 * createMouseListener is a subclass hook called from this constructor, so subclass field
	 * initializers have not run yet when it executes.
	 */
	HandPanel(Hand h, Direction dir) {
		setDirection(dir);
		setHand(h);
		addMouseListener(createMouseListener());
		debug("CREATED NEW HANDPANEL");
	}

}
