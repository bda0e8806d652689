/*
 * Parses the digits after '$', so "$12" gives 12; with no digits the constructor throws
 * NumberFormatException.
 */
package pbn.parser.token;

public class nagToken extends annotationToken {
  private int nag;

  public nagToken(String s) throws NumberFormatException {
    nag = Integer.parseInt(s.substring(1));
  }

  public int getToken() { return nag; }
}
