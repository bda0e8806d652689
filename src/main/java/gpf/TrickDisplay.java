package gpf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JComponent;

import dradatix.Card;
import dradatix.DirectedCard;
import dradatix.Direction;
import dradatix.Trick;

//*************************************** TrickDisplay ********************************

/**
 * This class implements the "table", where the cards from the current trick
 * are placed.
 **/
class TrickDisplay extends JComponent {

    /**
     * The cards shown in the trickdisplay, in the order in which they were played.
     */
    Vector cardsShown = new Vector();

    /**
     * If true, then each card is drawn at its partner's position.
     */
    boolean inverted = false;

    /**
     * Every card played since the last reset, most recent on top; hasBeenPlayed is indexed by
     * card.toInt(), so it covers 0 to 51.
     */
    Stack cardsPlayed = new Stack();
    boolean[] hasBeenPlayed = new boolean[52];

    /**
     * Holds the current trick's vector while an old trick is shown; showCurrentTrick() puts it
     * back.
     */
    Vector savedCards;    //saved away when showing the old trick

    boolean showingOldTrick = false;

    //ACTION
    /**
     * Play the given card and display it on the TrickDisplay.
     **/
    synchronized void play(DirectedCard card) {
        debug("playing " + card);
        // Return to the current trick first, or the new card would be added to the old trick's
        // vector, which is thrown away when the current trick is restored.
        showCurrentTrick();
	BridgeImages.unhighlight();
        int i = card.toInt();
        // A repeated card is not recorded again, but it is still shown below.
        if (hasBeenPlayed[i]) {
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
            warn("EEEEK! can't play " + card + ", we've already played it!");
        } else {
            hasBeenPlayed[i] = true;
            cardsPlayed.push(card);
        }
        // A full trick of four stays visible until the next card arrives, which clears it before
        // starting the new trick; an empty display is cleared too, which still fires an event.
        if (cardsShown.size() % 4 == 0) {
            clear();
        }
        cardsShown.addElement(card);
        // Draws at once instead of waiting for a repaint; paint() redraws every shown card later.
        Graphics g = getGraphics();
        drawCard(g, card);
        g.dispose();
    }

    //ACTION
    /**
     * This undoes the last play action, i.e. it removes the card from the
     * display. Should not be called prior to "play()" having
     * been called at least once.
     **/
    synchronized void undo(Card card) {
        showCurrentTrick();
        int i = card.toInt();
        if (hasBeenPlayed[i]) {
            hasBeenPlayed[i] = false;
            // The popped card stays removed even when it is not the card asked for.
            DirectedCard dcard = (DirectedCard) cardsPlayed.pop();
            if (dcard == null) {
                warn("Haven't played any cards yet, " +
                        "how can we undo " + card + "?!");
            } else {
                if (!card.equals(dcard)) {
                    warn("Confusion: We got told to undo " + card +
                            ", but we think we played " + dcard + " last.");
                } else {
                    debug("undo: removing " + dcard);
                }
            }
        } else {
            warn("EEEEK! can't undo " + card + ", we never played it!");
            return;
        }

        // The display is empty only when the undone card completed a trick that was already
        // cleared. The other three cards of that trick are shown again in play order and pushed
        // back, so the stack ends as it was after the pop. At least three more cards must be on
        // the stack.
        if (cardsShown.isEmpty()) {
            cardsShown.removeAllElements();
            DirectedCard one = (DirectedCard) cardsPlayed.pop();
            DirectedCard two = (DirectedCard) cardsPlayed.pop();
            DirectedCard three = (DirectedCard) cardsPlayed.pop();
            cardsShown.addElement(three);
            cardsShown.addElement(two);
            cardsShown.addElement(one);
            cardsPlayed.push(three);
            cardsPlayed.push(two);
            cardsPlayed.push(one);
            debug("undo: adding " + three);
            debug("undo: adding " + two);
            debug("undo: adding " + one);
        } else {
            // Drops the last shown card; if that empties the table, the previous trick is shown
            // instead of a blank table.
            cardsShown.setSize(cardsShown.size() - 1);

            if (cardsShown.isEmpty() && (GameState.lastTrick() != null))
                showOldTrick(GameState.lastTrick());
        }
        repaint();
    }

    //ACTION
    synchronized void showOldTrick(Trick trick) {
        // Without this guard a second call would overwrite savedCards with the old trick and lose
        // the current one.
        if (showingOldTrick || (trick == null))
            return;
        showingOldTrick = true;
        Direction dir = trick.leader();
        savedCards = cardsShown;
        cardsShown = new Vector();
        Card[] cards = trick.getCards();
        for (int i = 0; i < cards.length; i++)
            cardsShown.addElement(new DirectedCard(cards[i], dir.rotate(i)));
        repaint();
    }

    //ACTION
    synchronized void showCurrentTrick() {
        if (showingOldTrick) {
            showingOldTrick = false;
            cardsShown = savedCards;
            debug("went back to current trick");
            repaint();
        }
    }

    //QUERY
    synchronized boolean showLastTrickAllowed() {
        // Thirteen tricks left means no trick has been completed yet.
        if (GameState.tricksLeft() == 13) {
            return false; // no old trick
        }
        // A finished trick that is still shown would be hidden before it was cleared.
        if (cardsShown.size() == 4) {
            return false; // do not steal last trick
        }
        if (cardsShown.size() == 0) {
            return true; // clearing trick
        }
        // In a trick that has started, the old trick may be shown only while no human has played
        // to the current one.
        for (Enumeration cards = cardsShown.elements();
             cards.hasMoreElements();) {
            boolean isHuman =
                    Setup.isHuman(((DirectedCard) cards.nextElement()).getDirection(), false);
            if (isHuman)
                return false;
        }
        return true;
    }

    //ACTION
    /**
     * This method clears the playing area, setting all cards
     * to unplayed, and also makes the trick empty.
     **/
    synchronized void reset() {
        hasBeenPlayed = new boolean[52];
        cardsPlayed = new Stack();
        clear();
    }

    //ACTION
    /**
     * This method clears the playing area. Note: The "hasBeenPlayed" array is
     * NOT reset by this call, use "reset()" for that!
     **/
    synchronized void clear() {
        cardsShown.removeAllElements();
        GameState.fireEvent();
        repaint();
    }

    //ACTION
    synchronized void maybeClearTrick() {
        debug("doing maybeClearTrick()");
        // Only a complete trick of four cards is cleared.
        if (cardsShown.size() != 4)
            return;
        debug("doing clearTrick()");
        clear();
    }

    public void paint(java.awt.Graphics g) {
        for (int i = 0; i < cardsShown.size(); i++) {
            drawCard(g, (DirectedCard) cardsShown.elementAt(i));
        }
    }

    /**
     * This method draws a single card onto the panel, at the position of
     * the direction it was played from.
     **/
    void drawCard(Graphics g, DirectedCard dcard) {
        Dimension thisSize = getSize();
        // x and y are the free space around one card. For example, a width of 300 and a card width
        // of 70 give x = 230, so North and South are drawn at 115.
        int x = thisSize.width - Const.CardSize.width;
        int y = thisSize.height - Const.CardSize.height;
        Direction dir = dcard.getDirection();
        // When inverted, every card is drawn at its partner's seat.
        if (inverted) {
            dir = dir.partner();
        }
        int place_x = 0;
        int place_y = 0;
        if (dir.equals(Direction.NORTH)) {
            place_x = x / 2;
            place_y = 0;
        } else if (dir.equals(Direction.SOUTH)) {
            place_x = x / 2;
            place_y = y;
        } else if (dir.equals(Direction.WEST)) {
            place_x = 0;
            place_y = y / 2;
        } else if (dir.equals(Direction.EAST)) {
            place_x = x;
            place_y = y / 2;
        }
        g.drawImage(BridgeImages.cims[dcard.toInt()], place_x, place_y, null);
    }

    public Dimension getPreferredSize() {
        return BridgeImages.getTrickDisplaySize();
    }

    public Dimension getMinimumSize() {
        return BridgeImages.getTrickDisplaySize();
    }

    void debug(String s) {
        SystemOut.println("TrickDisplay: " + s);
    }

    void warn(String s) {
        SystemOut.println("TrickDisplay: " + s);
    }

    TrickDisplay() {
        super();
        // Double buffering avoids flicker, because paint() redraws every card each time.
        setDoubleBuffered(true);
    }
}
