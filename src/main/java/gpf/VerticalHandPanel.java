/*
 * Draws a hand as four stacked rows, one per suit in the order given by hand.suits(). Within a row
 * each card is shifted right by the X offset and overlaps the one before it. A companion mouse
 * listener turns clicks back into cards using the same geometry.
 */
package gpf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseListener;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Hand;

//*************************************** VerticalHandPanel ********************************
class VerticalHandPanel extends HandPanel {

    VerticalHandPanel(Hand hand, Direction dir) {
        super(hand, dir);
    }

    public Dimension getVisibleSize() {
        // Example: a longest suit of 5 cards with an X offset of 15 and a card width of 70 gives
        // (5-1)*15+70 = 130 pixels across.
        return new Dimension((longestSuit - 1) * get_X_OFFSET() + WIDTH,
                3 * get_Y_OFFSET() + HEIGHT);
    }

    protected MouseListener createMouseListener() {
        return new VerticalHandPanelMouseListener(this);
    }

    protected void drawCards(Graphics gg) {

        Card[][] suits = hand.suits();
        for (int s = 0; s < 4; s++)
            for (int i = 0; i < suits[s].length; i++) {
                Card card = suits[s][i];
                Image img = BridgeImages.cims[card.toInt()];

                // The card marked as an error is drawn with its image passed through
                // ColorUtils.redeye, so it stands out from the rest.
                if (card.equals(errorCard))
                    img = ColorUtils.redeye(img);

                gg.drawImage(img, i * get_X_OFFSET(),
                        s * get_Y_OFFSET(), null);
            }
    }

}
