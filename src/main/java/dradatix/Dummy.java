package dradatix;

/** A Dummy Hand is just a Hand where we know which direction it's from. */

public class Dummy extends Hand {

    /** Find the dummy's direction from the convention hands and
     *  declarer direction.
     */

    private static Direction dummyDirection(String convHands, Direction declarer)
    {
    // The scan looks for seat digits other than the declarer's, and exactly one must appear. For
    // declarer South (2), a string holding "0" and "2" gives North.
    int self = declarer.toInt();
    int dummy = 4;
    for (int i=0; i<=3; i++) {
        if (i != self && (convHands.indexOf(String.valueOf(i)) > -1)) {
        if (dummy == 4) // first hit
            dummy = i;
        else
                        // second hit - error
            throw new IllegalArgumentException(convHands);
        }
    }
    // dummy is still 4 only if no other seat digit was found.
    if (dummy < 0 || dummy > 3)
        throw new IllegalArgumentException(convHands);
    else
        return new Direction(dummy);
    }

    // -----------------------------------------------------------------
    /** Constructor of a Dummy hand from its cards. */

    public Dummy(Card[] cards)
    {
        super(cards);
    }

    /** Constructor of a Dummy hand, where the conventional hands string
      * and the declarer's direction determine the dummy's direction.
      */

    public Dummy(String convHands, Direction declarer)
    {
    // The dummy's direction is resolved before the cards are extracted, so a bad convHands throws
    // first.
    init( getCards(convHands, dummyDirection(convHands,declarer)) );
    }

    // -----------------------------------------------------------------

}
