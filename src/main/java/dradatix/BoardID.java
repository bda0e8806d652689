package dradatix;

import java.io.Serializable;

public class BoardID implements Event, Sortable, Serializable {

    String boardID;
    public String toString() {
	return boardID;
    }

    /**
     * Extract the ending integer from the ID.
     * @exception IllegalArgumentException if an integer can't be parsed
     */
    public int toInt() {
	// Only the trailing digit run is parsed. For example, "MP12" gives 12.
	int len = boardID.length();

	// count the digits at the end of the ID
	int i;
	for (i=1; i<=len && Character.isDigit(boardID.charAt(len-i)); i++) {
	}
	// The loop stops one past the last digit, so i-- leaves the digit count.
	i--;
	if (i==0) {
	    throw new IllegalArgumentException("doesn't end with number: " + boardID);
	}
	try {
	    return Integer.parseInt(boardID.substring(len-i));
	}
	catch (NumberFormatException e) {
	    // Also reached when the digit run is too long for an int.
	    throw new IllegalArgumentException("can't parse int from: " + boardID);
	}
    }

    public boolean equals(Object o) {
	return (o instanceof BoardID) && (o != null) && toString().equals(((BoardID)o).toString());
    }

    public int hashCode() {
	return toString().hashCode();
    }

    public int compareTo(Sortable s) {
	try {
	    // Only the ending integers are compared, so "MP3" sorts before "MP12".
	    return toInt() - ((BoardID)s).toInt();
	}
	catch (IllegalArgumentException e) {
	    // IDs that don't end with a number compare as equal
	    return 0;
	}
    }

    public BoardID(String s) { boardID = s; }
}
