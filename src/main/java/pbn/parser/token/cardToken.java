/*
 * Holds raw card text, lexed once a tag has followed the calls.
 */
package pbn.parser.token;

public class cardToken extends Token {
  private String str;
  public cardToken(String s) { str = s; }
  public String getToken() { return str; }
}
