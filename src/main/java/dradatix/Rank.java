/*
 * Models a card rank as an int from 0 (deuce) to 12 (ace), built from a character or an int.
 * Equality and hash follow the int, so a separately built Rank matches the shared one in RANKS.
 */
package dradatix;

import java.io.Serializable;

/** The rank of a card, deuce (0) to ace (12).  Equal by value. */

public class Rank implements Serializable {

    /** Array index equals toInt(). */
    public final static Rank[] RANKS = new Rank[13];
    static {
    for (int i = 0; i < 13; i++)
        RANKS[i] = new Rank(i);
    }
    /**
     * The ten sits at index 8 because the deuce is 0.
     */
    public final static Rank TEN = RANKS[8];

    int rank;

    public int toInt()
    { return rank; }

    public String toString()
    { return "23456789TJQKA".substring(rank, rank+1); }

    public boolean equals(Object o)
    { return (o instanceof Rank) && ((Rank) o).rank == rank; }

    public int hashCode()
    { return rank; }

    public Rank(char c)
    {
    // 'q' is upper-cased to 'Q' and found at index 10; a character outside the thirteen gives -1
    // and the exception.
    rank = "23456789TJQKA".indexOf(Character.toUpperCase(c));
    if (rank < 0)
        throw new IllegalArgumentException(String.valueOf(c));
    }

    public Rank(int r)
    {
    if (r < 0 || r > 12)
        throw new IllegalArgumentException(String.valueOf(r));
    rank = r;
    }
}
