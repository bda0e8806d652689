/*
 * Drops the first and last characters, the quotes the lexer wraps around the text.
 */
package pbn.parser.token;

public class stringToken extends Token {
  private String str;

  public stringToken(String s) {
    str = s.substring(1,s.length()-1);
  }

  public String getToken() { return str; }
}
