/*
 * Parses a whole PBN input into an array of games. The Reader constructor wraps the input in a
 * TokenStream, and the stream constructor builds pbnGame objects one after another until the
 * stream reports end of file. Each pbnGame consumes its own tokens through the blank lines that
 * follow it, so this loop only has to check for end of file.
 */
package pbn.parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import pbn.parser.token.Debug;
import pbn.parser.token.TokenStream;

/**
 * A pbnFile. 
 */

public class pbnFile {
  pbnGame[] games;

  public pbnGame[] getGames() { return games; }

  public pbnFile(Reader in) throws IOException {
    this(new TokenStream(in));
  }

  public pbnFile(TokenStream ts) throws IOException {
    Vector v = new Vector();

    while ( !ts.atEOF() ) {
      v.addElement(new pbnGame(ts));
      Debug.debug("got one!");
    }
    games = new pbnGame[v.size()];
    for (int i=0 ; i<v.size(); i++)
      games[i] = (pbnGame)v.elementAt(i);
  }


  /**
   * Reads standard input, prints how many games were found, then passes each game's ID keys and
   * values to Debug.debug.
   */
  public static void main(String[] args) throws IOException {
    pbnFile pf = new pbnFile(new InputStreamReader(System.in));
    System.out.println("found " + pf.getGames().length + " games");
    for (int i=0 ; i<pf.getGames().length; i++) {
    pbnGame g = pf.getGames()[i];
    pbnID id = g.getID();
    Enumeration e = id.keys();
    while (e.hasMoreElements()) {
      String k = (String)e.nextElement();
      String v = id.getValue(k);
      Debug.debug(k + " --> " + v);
    }
    }
  }

}
