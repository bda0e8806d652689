/*
 * Parses the digits between the two '=' signs, so "=3=" gives 3; no digits throws
 * NumberFormatException.
 */
package pbn.parser.token;

public class noteToken extends annotationToken {
  private int note;

  public noteToken(String s) throws NumberFormatException {
    note = Integer.parseInt(s.substring(1, (s.length()-1)));
  }

  public int getToken() { return note; }
}
