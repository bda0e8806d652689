/*
 * Maps a mouse press on a VerticalHandPanel to the card under the pointer and passes it to
 * handleCard. It works backwards from the layout in which later rows and later cards are drawn
 * over earlier ones.
 */
package gpf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import dradatix.Card;

//***************************** VerticalHandPanelMouseListener **********************************
class VerticalHandPanelMouseListener extends MouseAdapter {

    private final VerticalHandPanel panel;

    public void mousePressed(final java.awt.event.MouseEvent e) {
        panel.errorCard = null; // forget previous errors
        if (!panel.isEnabled() || panel.isHidden()) {
            return;
        }

        int x = e.getX();
        int y = e.getY();
        Card[][] suits = panel.hand.suits();
        if (y >= 3 * panel.get_Y_OFFSET() + panel.HEIGHT) {
            return; //click outside of cards
        }
        // Rows overlap, so y / Y offset gives the lowest row whose top lies above the pointer;
        // below the top of the last row this is capped at row 3.
        int cy = Math.min(y / panel.get_Y_OFFSET(), 3);
        int cx;
        // cx is how many cards a row needs to reach x. Example: with a card width of 70 and an X
        // offset of 15, x=100 gives (100-70)/15+2 = 4.
        if (x < panel.WIDTH) {
            cx = 1;
        } else {
            cx = (x - panel.WIDTH) / panel.get_X_OFFSET() + 2;
        }
        // If that row is too short, the pointer may still be on a card of a row above that shows
        // below it, so the search moves upward.
        while (cy >= 0 && suits[cy].length < cx) {
            cy--;
        }
        if (cy < 0) {
            return; // click outside of cards
        }
        if (y > cy * panel.get_Y_OFFSET() + panel.HEIGHT) {
            return; //click outside of cards
        }

        // The rightmost card is fully visible, so x beyond its start still maps to the last index.
        // Example: x=100 with offset 15 in a 4-card row gives min(6, 3) = 3.
        cx = Math.min(x / panel.get_X_OFFSET(), suits[cy].length - 1);
        Card card = suits[cy][cx];

        panel.debug("user clicked on " + card);

        panel.handleCard(card);

    }

    public VerticalHandPanelMouseListener(VerticalHandPanel hp) {
        panel = hp;
        init();
    }

    public void init() {
    }
}
