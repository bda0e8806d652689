/*
 * Shows one bridge call as a 50 by 25 image button labelled with the call's string form. A red
 * overlay image is chosen for diamonds or hearts and a black one otherwise; alert() positions it
 * from the current size and makes paint() draw it over the button.
 */
package gpf;

import java.awt.Graphics;
import java.awt.Image;

import dradatix.Call;
import dradatix.Suit;

// **********************************************************************
class BidButton extends ImageButton2 {
    Call call;
    boolean alerted = false;
    Image bang;
    int bangX;
    int bangY;

    // ******************************************************************
    BidButton(Call c) {
        super(BridgeImages.bids[c.toInt()].image, c.toString());
        this.setSize(50, 25);
        call = c;

        Suit s = call.toSuit();

        boolean redbang = (Suit.DIAMONDS.equals(s) || Suit.HEARTS.equals(s));
        bang = redbang ? BridgeImages.redbang : BridgeImages.blackbang;
    } // bidButton

    // ******************************************************************
    void alert() {
        alerted = true;
        // The position is fixed from the size at alert time, so a later resize leaves the overlay
        // where it was; e.g. width 50 and imageWidth 30 give 41.
        bangX = (getSize().width + imageWidth) / 2 + 1;
        bangY = (getSize().height - imageHeight) / 2 + 3;
        this.repaint();
    } // alert

    // ******************************************************************
    Call getCall() {
        return call;
    } // getCall

    // ******************************************************************
    public void paint(Graphics g) {
        super.paint(g);

        if (alerted)
            g.drawImage(bang, bangX, bangY, null);
    } // paint
} // class BidButton
