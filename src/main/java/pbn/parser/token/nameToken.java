/*
 * Holds a tag name made of letters, digits and underscores.
 */
package pbn.parser.token;

public class nameToken extends Token {
  private String str;

  public nameToken(String s) { str = s; }

  public String getToken() { return str; }
}
