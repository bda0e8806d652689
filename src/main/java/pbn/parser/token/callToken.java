/*
 * Holds the raw text of an auction call, made of letters, digits and '-'.
 */
package pbn.parser.token;

public class callToken extends Token {
  private String str;
  public callToken(String s) { str = s; }
  public String getToken() { return str; }
}
