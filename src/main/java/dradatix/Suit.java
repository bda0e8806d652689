/*
 * Models a suit as an int from 0 (clubs) to 3 (spades), with named constants and CDHS for lookup
 * by index. Instances built from a char or an int compare and hash by that int, so they match the
 * constants.
 */
package dradatix;

import java.io.Serializable;

/** One of the four suits, clubs (0) to spades (3).  Equal by value. */

public class Suit implements Serializable {

    public final static Suit CLUBS    = new Suit(0);
    public final static Suit DIAMONDS = new Suit(1);
    public final static Suit HEARTS   = new Suit(2);
    public final static Suit SPADES   = new Suit(3);

    /** Array index equals toInt(). */
    public final static Suit[] CDHS =
    new Suit[] { CLUBS, DIAMONDS, HEARTS, SPADES };

    int suit;

    public int toInt()
    { return suit; }

    public String toString()
    { return "CDHS".substring(suit, suit+1); }

    /**
     * A fresh array of four names is built on each call and indexed by suit, so 2 gives "Hearts".
     */
    public String toLongString()
    { return new String[] { "Clubs", "Diamonds", "Hearts", "Spades" }[suit]; }

    public boolean equals(Object o)
    { return (o instanceof Suit) && ((Suit) o).suit == suit; }

    public int hashCode()
    { return suit; }

    public Suit(char c)
    {
    // 'h' becomes 'H', found at index 2; a letter outside C, D, H and S gives -1 and throws.
    suit = "CDHS".indexOf(Character.toUpperCase(c));
    if (suit < 0)
        throw new IllegalArgumentException(String.valueOf(c));
    }

    public Suit(int s)
    {
    if (s < 0 || s > 3)
        throw new IllegalArgumentException(String.valueOf(s));
    suit = s;
    }
}
