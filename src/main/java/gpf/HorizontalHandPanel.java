/*
 * Lays a hand out in one row, suit by suit, with cards overlapping by get_X_OFFSET(). When card
 * indexes are narrow (nice()), each suit's last card is shown whole and suits are parted by X_GAP.
 * getVisibleSize, drawCards and the mouse listener share this geometry, so any change to the
 * spacing must be made in all three. Adding, removing or replacing cards revalidates the parent so
 * its layout follows the new width.
 */
package gpf;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Hand;

class HorizontalHandPanel extends HandPanel {
  private boolean nice() {
    return (BridgeImages.getCardIndexWidth() < 20);
  }

  public Dimension getVisibleSize() {
    int numCards = 0;
    int lengths = 0;
    Card[][] cards = hand.suits();
    for (int i = 0; i < 4; i++) {
      if (cards[i].length != 0) {
        lengths++;
        numCards += cards[i].length;
      }
    }
    // Example: suit lengths 5, 4, 0 and 4 give 13 cards in 3 non-empty suits, so the width is
    // WIDTH + 10 offsets + 2 separators, each WIDTH+X_GAP when nice and one offset otherwise.
    return new Dimension(WIDTH + (numCards - lengths) * get_X_OFFSET() +
                         (lengths - 1) * (nice() ? WIDTH + X_GAP : get_X_OFFSET()),
                         HEIGHT);
  }
  
  protected MouseListener createMouseListener() {
    return new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Clearing errorCard on every press removes the red mark from the last refused card before
        // the new click is handled.
        errorCard = null;
        if (!isEnabled()) return;
        if (isHidden()) return;
        int xloc = e.getX();
        int yloc = e.getY();

        Card[][] cards = hand.suits();
        int lastvis = -1;
        for (int i = 0; i < 4; i++) {
          int l = cards[i].length;
          // A negative xloc means the click fell in the X_GAP after the previous suit, so it
          // selects nothing.
          if (xloc < 0) return;
          if (l != 0) {
            lastvis = i;
            if (xloc < (l -1) * get_X_OFFSET() + (nice() ? WIDTH : get_X_OFFSET())) {
              // The clamp is needed because in nice mode the suit's last card spans a full WIDTH,
              // and dividing past l offsets would otherwise overrun the array.
              int index = Math.min(xloc / get_X_OFFSET(), l - 1);
              Card card = cards[i][index];
              debug("user clicked on " + card);
              handleCard(card);
              return;
            }
            xloc -= (l - 1) * get_X_OFFSET() + (nice() ? WIDTH + X_GAP: get_X_OFFSET());
          }
        }        
        // Without nice spacing a suit's region covers only l offsets, so the visible right part of
        // the row's last card, WIDTH minus one offset wide, is tested here.
        if (lastvis >= 0 && !nice() && xloc < WIDTH - get_X_OFFSET()) {
          Card[] last = cards[lastvis];
          Card card = last[last.length - 1];
          debug("user clicked on right half of rightmost " +
                "hivis card: " + card);
          handleCard(card);
        }
      }
    };
  }

  
  synchronized void addCard(Card card) {
    super.addCard(card);
    validateParent();
  }

  synchronized void removeCard(Card card) {
    super.removeCard(card);
    validateParent();
  }

  synchronized void setHand(Hand hand) {
    super.setHand(hand);
    validateParent();
  }

  synchronized void validateParent() {
    // inform the jlayered pane that my size has changed
    super.changedSize();
    Container parent = getParent();
    if (parent != null) {
      parent.validate(); // inform the layout manager that its min size has changed
      parent.repaint();
    }
  }

  protected void drawCards(Graphics g) {
    Card[][] cards = hand.suits();
    int suit = 0;
    int total = 0;
    for (int i = 0; i < 4; ++i) {
      for (int j = 0; j < cards[i].length; ++j) {
        Card card = cards[i][j];
        Image image = BridgeImages.cims[card.toInt()];
        if (card.equals(errorCard)) {
          image = ColorUtils.redeye(image);
        }
        // draw cards
        g.drawImage(image,
                    (total - suit) * get_X_OFFSET() +
                    (suit) * (nice() ? WIDTH + X_GAP : get_X_OFFSET()),
                    0, null);
        total++;
      }
      // suit counts only non-empty suits drawn so far, so x is (total - suit) offsets plus suit
      // separators, matching getVisibleSize, and empty suits leave no gap.
      if (cards[i].length > 0) suit++;
    }
  }

  HorizontalHandPanel(Hand hand, Direction dealPosition) {
    super(hand, dealPosition);
  }
}
