/*
 * Reads a strings file as numbered records: an integer line, then text lines up to a "--" line or
 * end of file. Each line loses any text after # and its trailing whitespace, and lines are joined
 * by newlines. getRecord returns null at end of file, closing it, and throws IOException after
 * closing on a nonnumeric number or empty text.
 */
package gpf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class TranslateReader {

    BufferedReader me;

    // (record==null) <==> (end of strings file); the file is closed then, or when a record is bad

    public NumberedString getRecord() throws IOException {
	String num_str = me.readLine();
	if (num_str==null) {
	    me.close();
	    return null;
	}

	int num;
	try {
	    num = Integer.parseInt( num_str );
	}
	catch (NumberFormatException e) {
	    me.close();
	    throw new IOException( "nonnumeric line number: " + num_str );
	}

	StringBuffer sb = new StringBuffer();
	while (true) {
	    String s = me.readLine();
	    if (s==null || s.equals("--")) break;
	    int i = s.indexOf( "#" );
	    if (i >= 0) {
		s = s.substring( 0, i );
	    }
	    while (s.length() > 0 && Character.isWhitespace(s.charAt(s.length()-1))) {
		s = s.substring( 0, s.length()-1 );
	    }
	    sb.append( s + "\n" );
	}
	// Example: lines "Hi  # note", "there", "--" give "Hi\nthere".
	sb.setLength( Math.max( 0, sb.length() - 1 ) );  // chop extra \n

	String str = sb.toString();

	if (str.equals("")) {
	    me.close();
	    throw new IOException( "unexpectedly empty string #" + num );
	}

	return new NumberedString( num, str );
    }

    void debug( String s ) {
    }

    void warn( String s ) {
	SystemOut.println( "TranslateReader: " + s );
    }

    public TranslateReader(String filename) throws IOException {
	me = new BufferedReader( new FileReader( filename ) );
    }

}
