/*
 * Draws a hand as four suit columns DUMMY_X_OFFSET apart, with the cards of each suit overlapping
 * down the column. It maps a mouse press back to the card whose visible part lies under the
 * pointer and passes that card to handleCard.
 */
package gpf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Hand;

class DummyHandPanel extends HandPanel {

  // Cards within a suit are stacked 22 pixels apart vertically
  public Dimension getVisibleSize() {
    return new Dimension(3*DUMMY_X_OFFSET + WIDTH,
                         (longestSuit-1)*DUMMY_Y_OFFSET + HEIGHT);
  }


  /**
   * Does nothing for this layout.
   */
  void cram() {
  }


  protected MouseListener createMouseListener() {
    return new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Cleared on every press, even one that is then ignored, so a red highlight lasts only
        // until the next click.
        errorCard = null;

        if(!isEnabled() || isHidden()) {
          return;
        }
        {
          int x = e.getX();
          int y = e.getY();
          int minsuit = 0;
          int len;
          Card cards[][] = hand.suits();

          if(x >= 3*DUMMY_X_OFFSET + WIDTH) {
            return;
          }

          // Column under the pointer, capped at 3; x is already known to lie left of the last
          // column's right edge.
          minsuit = (int)Math.min((double)x/DUMMY_X_OFFSET,3);

          // len is the smallest suit length whose cards reach down to y: the top HEIGHT pixels hit
          // the first card, and each DUMMY_Y_OFFSET below adds one, e.g. y = HEIGHT + 1.5 offsets
          // gives len 3.
          if(y < HEIGHT) {
            len = 1;
          }
          else {
            len = 2 + (y-HEIGHT)/DUMMY_Y_OFFSET;
          }

          // Figure out what suit we're talking about
          while(minsuit >= 0 && cards[minsuit].length < len) {
            minsuit--;
          }

          // Card faces overlap the next column, so a suit too short to reach y yields to the
          // nearest column on its left that does; if none does, the click hit empty space.
          if(minsuit < 0) {
            return;
          }

          // Rejects clicks right of the chosen column's card face.
          if(x > minsuit*DUMMY_X_OFFSET + WIDTH) {
            return;
          }

          // Clamped to the last card, because the bottom card shows its full height below its
          // offset.
          int index = Math.min(y/DUMMY_Y_OFFSET,cards[minsuit].length-1);
          Card c = cards[minsuit][index];

          handleCard(c);
        }
      }
    };
  }


  protected void drawCards(Graphics g) {
    Card cards[][] = hand.suits();
    for(int i=0;i<4;i++) {
      for(int j=0;j<cards[i].length;j++) {
        Card c = cards[i][j];
        Image img = BridgeImages.cims[c.toInt()];
        // errorCard is drawn with a red tint.
        if(c.equals(errorCard)) {
          img = ColorUtils.redeye(img);
        }
        g.drawImage(img,i*DUMMY_X_OFFSET,j*DUMMY_Y_OFFSET,null);
      }
    }
  }


  DummyHandPanel(Hand hand, Direction dir) {
    super(hand,dir);
  }
}
