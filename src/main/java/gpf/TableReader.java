package gpf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

/**
 * Reads a table with optional comment character (#) read to end of line
 * and tokenizes by spaces.  Also does some error checking.
 */

class TableReader {
    private BufferedReader in;

    /**
     * Returns next nonblank line, or null at end of file.
     */
    String readLine() throws IOException {
        String s;
        while (true) {
            s = in.readLine();
            if (s != null) {
                // '#' anywhere starts a comment, so a field value can never contain '#'.
                int commentIndex = s.indexOf('#');
                if (commentIndex >= 0)
                    s = s.substring(0, commentIndex);
                    
                s = s.trim();
            }
            
            // Skips lines that are blank or hold only a comment. Null still ends the loop at end
            // of input.
            if ( (s == null) || (s.length() != 0) )
                break;
        }
            
        return s;
    }
    
    /**
     * Returns StringTokenizer corresponding to next
     * nonblank line, or null at end of file.
     */
    StringTokenizer readRecord() throws IOException {
        String s = readLine();
        
        if (s == null)
            return null;
        else
            return new StringTokenizer(s);
    }
    
    /**
     * Returns StringTokenizer corresponding to next
     * nonblank line, or null at end of file.
     * Gives IOException if line doesn't have specified number of fields.
     */
    StringTokenizer readRecord(int numFields) throws IOException {
        StringTokenizer st = readRecord();
        
        // At end of input, null is returned without a field check.
        if ( (st != null) && (st.countTokens() != numFields) ) {
            throw new IOException(numFields + " fields expected, only found " +
                                  st.countTokens());
        }
        
        return st;
    }
    
    TableReader(Reader reader) {
        in = new BufferedReader(reader);
    }
}
