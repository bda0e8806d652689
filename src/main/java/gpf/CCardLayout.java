package gpf;

import java.awt.Point;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads in data about what methods are chosen and the coordinates
 * where they show up as checks when drawn.
 */
class CCardLayout {
    /**
     * Keyed by each box's top-left corner. A later line with the same coordinates replaces an
     * earlier one.
     */
    private Hashtable/*{<Point, MethodChoice>}*/ boxMeanings;

    MethodChoice getMethodChoice(Point p) {
	return (MethodChoice) boxMeanings.get(p);
    }

    Enumeration getPoints() {
	return boxMeanings.keys();
    }

    private void readFile(String filename) throws IOException {
	FileReader in = new FileReader(filename);
	try {
	    TableReader tr = new TableReader(in);
	    StringTokenizer st;
	    // Each record has three fields: x, y and the method name. For example, the line "120 45 !name"
	    // puts a box at (120,45) that is checked when name is not chosen.
	    while ((st = tr.readRecord(3)) != null) {
		int x, y;
		try {
		    x = Integer.parseInt(st.nextToken());
		    y = Integer.parseInt(st.nextToken());
		}
		catch (NumberFormatException e) {
		    throw new IOException("bad line in ccardlayout, first two fields must be numbers");
		}
		Point p = new Point(x, y);
		String method = st.nextToken();
		// a leading '!' means the box is checked when the method is not chosen
		boolean choice = true;
		if (method.charAt(0) == '!') {
		    method = method.substring(1);
		    choice = false;
		}
		MethodChoice mc = new MethodChoice(method, choice);
		boxMeanings.put(p, mc);
	    }
	}
	finally {
	    in.close();
	}
    }

    CCardLayout(String filename) throws IOException {
	boxMeanings = new Hashtable();
	readFile(filename);
    }
}
