package dradatix;

import java.io.Serializable;

/** A Call represents a contract in one of the 35 possible
  * spots, or a Pass, Double or Redouble.
  */
public class Call implements Event, Serializable {

    /**
     * These shared instances are mutable, so setting an explanation on one affects every user of
     * the constant.
     */
    public static final Call PASS = new Call("P");
    public static final Call DOUBLE = new Call("X");
    public static final Call REDOUBLE = new Call("XX");

    /** Actual contract */

    // 0:=PASS, 1:=DOUBLE, 2:=REDOUBLE.
    // call >= 3 represents (level,denom) thus: 1 <= level <= 7 and
    // denom is one of "CDHSN".

    int call;

    /** A short explanation of the call. */
    Explanation explanation;

    /** Alerted */
    boolean alerted = false;

    // -----------------------------------------------------------------
    /** Add an explanation to the call.     */

    public void setExplanation( Explanation explanation )
    {
        // The explanation must not be null. The alert flag is only ever raised here, never
        // cleared, so an alert given at parse time survives.
        this.explanation = explanation;
        if (explanation.isAlerted())
            alerted = true;
    }

    /** Return true if an explanation has been set */

    public boolean hasExplanation()
    {
        // The alert flag is separate from the explanation: a call parsed from "1C!" is alerted
        // with no explanation.
        return explanation != null;
    }

    /** Retrieve the call's explanation */

    public Explanation getExplanation()
    {
    return explanation;
    }

    /** Return true if this is an Alerted call */

    public boolean isAlerted()
    {
        return alerted;
    }

    // -----------------------------------------------------------------
    /** Possibly awkward name for accessing call */

    public int toInt()
    {
    return call;
    }

    // -----------------------------------------------------------------
    /** Level of the call, 0..7 */

    public int level()
    {
    // Codes 0..2 give 0, so Pass, Double and Redouble report level 0. For example, (21+2)/5 = 4.
    return (call + 2) / 5;
    }

    // -----------------------------------------------------------------
    /** Denomination of the call, one of 'CDHSN' ('N' for Pass, Double
      * and Redouble).
      */

    public char denom()
    {
    // Pass and 1N both yield 'N', so test isBid() before relying on this.
    return (call < 3) ? 'N' : "CDHSN".charAt((call+2)%5);
    }

    // -----------------------------------------------------------------
    /** Suit of the call, or Null if it's notrump, Pass, Double or Redouble */

    public Suit toSuit()
    {
    // i is 0..3 for a suit bid and 4 for notrump; 1C is code 3, so (3+2)%5 = 0.
    int i = (call+2)%5;
    return (call < 3 || i == 4) ? null : Suit.CDHS[i];
    }

    // -----------------------------------------------------------------
    /** Provide the tersest possible String representation of a call. */

    public String toString()
    {
    switch( call ) {
    case 0:  return "P";
    case 1:  return "X";
    case 2:  return "XX";
    // Code 21 prints as "4S"; the alert flag and explanation are not shown.
    default: return level()+""+denom();
    }
    }

    // -----------------------------------------------------------------
    /** Return true if this is a bid (not a pass or a double) */

    public boolean isBid()
    {
        return call >= 3;
    }

    /** Return true if this is a pass. */

    public boolean isPass()
    {
    return call == 0;
    }

    // -----------------------------------------------------------------
    /** Determine if this is the same as 'o' */

    public boolean equals( Object o )
    {
    // Equality uses the code only; explanation and alert flag are ignored.
    if (!(o instanceof Call) || (o == null))
        return false;

    Call c = (Call) o;
    return toInt() == c.toInt();
    }

    // -----------------------------------------------------------------
    /** Return hashCode */

    public int hashCode()
    {
    // This matches equals, which compares only the code.
    return toInt();
    }

    // -----------------------------------------------------------------
    /** Constructor when another Call is known. */

    public Call( Call c )
    {
    this( c.toInt() );
    }

    // -----------------------------------------------------------------
    /** Constructor with int value 'c'. */

    public Call( int c )
    {
    // No range check here; only 0..37 gives a meaningful call.
    this.call = c;
    }

    // -----------------------------------------------------------------
    /** Constructor from a String.  
      * Expect the usual, and allow shortcuts 'P','D' and 'R' for Pass,
      * Double and Redouble.  A '!' anywhere marks the call as alerted.
      */

    public Call( String callStr )
    {
    String s = callStr.toUpperCase();

    // "XX" must be tested before "X", or a redouble would parse as a double. Bids start with a
    // digit, so the letter shortcuts never clash with a bid.
    if (s.indexOf("P") == 0)
        call = 0;
    else
    if (s.indexOf("XX") == 0 || s.indexOf("R") == 0)
        call = 2;
    else
    if (s.indexOf("X") == 0 || s.indexOf("D") == 0)
        call = 1;
    else {
        // This length check guards the charAt(1) below.
        if (s.length() < 2)
        throw new IllegalArgumentException(callStr);
        char c0 = s.charAt(0);
        if (c0 < '1' || c0 > '7')
        throw new IllegalArgumentException(callStr);
        int level = Character.digit(c0,10);
        int denom = "CDHSN".indexOf(s.charAt(1));
        if (denom < 0)
        throw new IllegalArgumentException(callStr);

        // Codes run from 3 (1C) to 37 (7N), which is 35 bids. For example, "4S" gives 5*4+3-2 =
        // 21.
        this.call = 5*level + denom - 2;
    }

        // parse alerted information    

    if (s.indexOf("!") >= 0)
        alerted = true;
    }

    // -----------------------------------------------------------------
    /** Constructor from a callStr and an explanation */

    public Call(String callStr, Explanation explanation)
    {
    this(callStr);
    // A '!' in callStr already alerts; the explanation can only add an alert, not remove one.
    setExplanation(explanation);
    }

    // -----------------------------------------------------------------
    /** Constructor from int and an explanation */

    public Call(int call, Explanation explanation)
    {
    // This bypasses parsing, so the code is not range-checked.
    this.call = call;
    setExplanation(explanation);
    }

    // -----------------------------------------------------------------

}
