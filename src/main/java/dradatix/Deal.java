package dradatix;

public class Deal implements Event {
    // The whole deal as a string of exactly 52 characters.

    private String dealString;

    /** Extract the hand for one of the players */

    public Hand getHand(Direction dir)
    {
        return new Hand(dealString, dir);
    }

        /** Give a string representation */

    public String toString()
    {
        return dealString;
    }

    public Deal(String ds)
    {
        // Only the length is checked; Hand interprets the characters.
        if (ds.length() != 52)
            throw new IllegalArgumentException(ds);

        dealString = ds;
    }
}
