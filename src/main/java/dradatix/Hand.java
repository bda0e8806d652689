package dradatix;

import java.util.Vector;

/**
 *  The Hand of some player, or the Hand to be played.
 *  Instantiate a Hand from an array of 13 Cards. Alternately
 *  from a Gib-conforming string comprised of 16 characters.
 */
public class Hand implements Event {

    // the 13 cards themselves in an array, perhaps sorted
    Card[] hand;
    // the HCP index
    int hcp;

    protected void init(Card[] c) {
        // Any array length other than 13 is rejected. The array is kept as given, not copied.
        if (c.length == 13) {
            this.hand = c;
            computeHCP();
        } else {
            throw new IllegalArgumentException("Received non-13-length argument");
        }
    }

    /**
     *  Convert a "Gib-Conforming" string (like "QJ43.876.A.KQJ75") into
     *  an Array of Card objects.
     *  @throws IllegalArgumentException if the string language is malformed
     */
    protected Card[] getCards(String s) {
        Card[] theCards = new Card[13];
        // the suits in Gib's 'S', 'H', 'D', 'C' order; parsing starts
        // at Spades.
        String SUITS = "SHDC";
        // index into the array of 13 Cards that we will eventually return
        int cardIndex = 0;
        // which of S, H, D, or C we're currently "at" while parsing
        int suitIndex = 0;

        // 13 cards plus 3 dots
        if (s.length() != 16) {
            throw new IllegalArgumentException(s);
        }
        for (int i = 0; i < 16; ++i) {
            char cardChar = s.charAt(i);
            if (cardChar == '.') {
                // must separate hearts from diamond, etc
                if (++suitIndex > 3) {
                    throw new IllegalArgumentException(s);
                }
            } else {
                // a rank char in the current suit
                if (cardIndex > 12) {
                    throw new IllegalArgumentException(s);
                }
                String cardString = ("" + SUITS.charAt(suitIndex)) + cardChar;
                theCards[cardIndex++] = new Card(cardString);
            }
        }
        return theCards;
    }

    /**
     *  Given a valid 52-length initial "deal string", of Gib format,
     *  get the subset of the 52 cards that is assigned to this Hand.
     *
     *  @throws IllegalArgumentException if the string language is malformed
     */
    protected Card[] getCards(String s, Direction dir) {
        Vector thisHand = new Vector();
        Card[] retval = new Card[13];
        int thisDirDigit = dir.toInt();
        if (s.length() != 52) {
            throw new IllegalArgumentException(s);
        }
        for (int i = 0; i < 52; ++i) {
            char c = s.charAt(i);
            // Position i is card i of the deck, and its digit is the owner's direction number. For
            // example, a '2' at position 0 gives card 0 to direction 2.
            int digit = Character.digit(c, 10);
            if (digit < 0) {
                throw new IllegalArgumentException(s);
            }
            if (digit == thisDirDigit) {
                thisHand.addElement(new Card(i));
            }
        }
        if (thisHand.size() != 13) {
            throw new
                    IllegalArgumentException("Found " + thisHand.size() + " != 13 cards for " +
                    dir.toString() + " in " + s);
        }
        thisHand.copyInto(retval);
        return retval;
    }

    void computeHCP() {
        hcp = 0;
        // A 4, K 3, Q 2, J 1, so a hand scores between 0 and 37 (four aces, four kings, four
        // queens and a jack).
        for (int i = 0; i < 13; ++i) {
            switch (hand[i].rank()) {
                case 'A':
                    hcp += 4;
                    break;
                case 'K':
                    hcp += 3;
                    break;
                case 'Q':
                    hcp += 2;
                    break;
                case 'J':
                    hcp += 1;
                    break;
            }
        }
    }

    /**
     * Convert our Hand back into a "16"-length string, to be sent to Gib.  We
     * do this by iterating over the 13 Cards, sorting them by suit and rank,
     * and then making dots out of them.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        QuickSort.sort(hand);
        // Cards are walked from highest to lowest, starting at Spades. Each suit change adds dots,
        // once per suit passed over, including void suits.
        int dotCount = 3;

        final String SUITS = "CDHS";

        for (int i = 12; i >= 0; --i) {
            while (hand[i].suit() != SUITS.charAt(dotCount)) {
                b.append('.');
                --dotCount;
            }
            b.append(hand[i].rank());
        }
        // The remaining dots stand for void suits after the last card.
        while (dotCount > 0) {
            b.append('.');
            --dotCount;
        }
        if (b.length() != 16) {
            throw new RuntimeException("Hand.toString() result isn't length 16: " +
                    b.toString());
        }
        return b.toString();
    }

    /**
     * Same as toString(): the 16-length string to be sent to Gib.
     */
    public String toString16() {
        return toString();
    }

    /**
     * Return the 13 cards' strings concatenated, with no delimiters.
     */
    public String toString26() {
        // Uses the current array order. Unlike toString(), no sort is done here.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 13; ++i) {
            b.append(hand[i].toString());
        }
        return b.toString();
    }

    /**
     * Get the array of exactly 13 Cards stored inside this Hand.
     */
    public Card[] cards() {
        return hand;
    }

    /**
     * Get the high-card points of the 13 Cards in our Array.
     */
    public int HCP() {
        return hcp;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Compares only the 16-character form, so any object with the same toString() is equal.
        // Calling this sorts this hand's array.
        return this.toString().equals(o.toString());
    }

    public Hand(Card[] tempHand) {
        init(tempHand);
    }

    public Hand(String s) {
        init(this.getCards(s));
    }

    public Hand(String s, Direction d) {
        init(this.getCards(s, d));
    }

    protected Hand() {
    }
}
