package dradatix;

/** A Card is a playing card in one of 52 possible spots. */

public class Card implements Sortable, Event {

    /** 0 <= card_num <= 51 */
        
    int card_num;

    // -----------------------------------------------------------------
    /** The rank char of the card */

    public char rank()
    {
    // card_num % 13 gives the rank index; 0 is the deuce and 12 the ace.
    return "23456789TJQKA".charAt( (card_num % 13) );
    }

    // -----------------------------------------------------------------
    /** The suit char of the card */

    public char suit()
    {
    return "CDHS".charAt( (card_num / 13) );
    }

    // -----------------------------------------------------------------
    /** The rank of the card as a new Rank object */

    public Rank toRank()
    {
    // A new object is built on every call.
    return new Rank( rank() );
    }

    // -----------------------------------------------------------------
    /** The suit of the card as a new Suit object */

    public Suit toSuit()
    {
    return new Suit( suit() );
    }

    // -----------------------------------------------------------------
    /** Get at the card_num */

    public int toInt()
    {
    return card_num;
    }

    // -----------------------------------------------------------------
    /** Optionally awkward way of getting at card as a String.
      * C2, C3, ..., CA, D2, ...
      */

    public String toString()
    {
    return "" + suit() + rank();
    }

    // -----------------------------------------------------------------
    /** Sort cards C2..CA, D2..DA, H2..HA, S2..SA */

    public int compareTo(Sortable s)
    {
    // Codes are 0..51, so the difference cannot overflow. The result orders cards by suit, then
    // rank.
    return toInt() - ((Card) s).toInt();
    }

    // -----------------------------------------------------------------
    /** Determine if two Cards are the same */

    public boolean equals( Object o )
    {
    if (!(o instanceof Card) || (o == null))
        return false;

    Card c = (Card) o;
    return toInt() == c.toInt();
    }

    // -----------------------------------------------------------------
    /** Return hash code */

    public int hashCode()
    {
    return toInt();
    }

    // -----------------------------------------------------------------
    /** Constructor, taking valid Card number */

    public Card(int c)
    {
    // Values 0..51 are accepted; anything else throws.
    if (c < 0 || c >= 52)
        throw new IllegalArgumentException("bad card number: "+c);
    else
        card_num = c;
    }

    // -----------------------------------------------------------------
    /** Constructor, taking a Suit,Rank object pair */

    public Card(Suit s, Rank r)
    {
    // This depends on Suit and Rank printing characters the string parser accepts.
    this( "" + s.toString() + r.toString() );
    }

    // -----------------------------------------------------------------
    /** Constructor, taking a suit and rank String (order optional) */

    public Card(String cardStr)
    {
    // Only the first "10" is replaced with "T", so "S10" or "10s" shrinks to two characters before
    // the length check.
    if (cardStr.indexOf("10") >= 0) { 
        int x = cardStr.indexOf("10");
        cardStr = cardStr.substring(0,x) + "T" + cardStr.substring(x+2);
    }
    // A lone "1" is also read as ten, e.g. "H1".
    if (cardStr.indexOf("1") >= 0) {
        int x = cardStr.indexOf("1");
        cardStr = cardStr.substring(0,x) + "T" + cardStr.substring(x+1);
    }

    if (cardStr.length() != 2)
        throw new IllegalArgumentException(cardStr);
    // Case does not matter; both characters are upper-cased.
    char a = Character.toUpperCase(cardStr.charAt(0));
    char b = Character.toUpperCase(cardStr.charAt(1));
    // Suit-then-rank is tried first, then rank-then-suit. The suit and rank letters do not
    // overlap, so at most one order fits.
    int ai = "CDHS".indexOf(a);
    int bi = "23456789TJQKA".indexOf(b);
    if (ai < 0 || bi < 0) {
        ai = "CDHS".indexOf(b);
        bi = "23456789TJQKA".indexOf(a);
    }
    if (ai < 0 || bi < 0)
        throw new IllegalArgumentException(cardStr);
    // "C2" gives 0 and "SA" gives 3*13+12 = 51.
    card_num = ai * 13 + bi;
    }

    // -----------------------------------------------------------------

}
