package dradatix;

/** An Explanation object contains a short string which is meant
  * to be a real 'explanation' of a bid.  The point is to tell
  * another player roughly what the call means.  A terse explanation
  * starting with '!' indicates that it is an Alerted call.
  */

public class Explanation implements Event {
    String terse;
    String verbose;
    boolean alerted;

    // -----------------------------------------------------------------

    /** Returns true if this call should be alerted */

    public boolean isAlerted()
    { return alerted; }

    // -----------------------------------------------------------------
    /** Give a short string representation */

    public String toString()
    {
    return terse;
    }

    /** Give a long string representation */

    public String toLongString()
    {
    return verbose;
    }

    // -----------------------------------------------------------------
    /** equals method */

    public boolean equals(Explanation e)
    {
    if (e == null)
        return false;

        return toString().equals(e.toString()) &&
               toLongString().equals(e.toLongString()) &&
               isAlerted() == e.isAlerted();
    }

    // -----------------------------------------------------------------
    /** Construct a new Explanation from a short string only */

    public Explanation(String e)
    { this(e, e); }


    /** Construct a new Explanation from a short and long string.  If
      * the terse explanation starts with '!', then this denotes enough
      * alerting concern to generate an Alert.
      */

    public Explanation(String t, String e)
    {
        // A null t gives no alert, but an empty t throws StringIndexOutOfBoundsException. For
        // example, "!transfer" is stored as terse "transfer", alerted.
        if (t != null && t.charAt(0) == '!') {
            alerted = true;
            terse = t.substring(1);
            }
            else {
            alerted = false;
            terse = t;
            }
            // verbose keeps any '!': new Explanation("!x") has terse "x" but verbose "!x".
            verbose = e;
    }

    // -----------------------------------------------------------------

}
