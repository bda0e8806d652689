/*
 * A Hashtable whose booleans go in wrapped as Boolean and come out as primitives.
 */
package gpf;

import java.util.Hashtable;

// **************************************************************************
class BooleanHash extends Hashtable {
    // ******************************************************************
    public void put(Object k, boolean b) {
	super.put(k, new Boolean(b));
    } // put

    // ******************************************************************
    public boolean getBoolean(Object k) {
	Boolean b = (Boolean) super.get(k);
	// A missing key gives false; a non-Boolean value stored through the inherited put fails the
	// cast above.
	if (b == null)
	    return false;
	else
	    return b.booleanValue();
    } // getBoolean
} //  class BooleanHash
