/*
 * Keeps only the character at index 1, the one after '^', so "^S" gives 'S'.
 */
package pbn.parser.token;

public class irregularityToken extends Token {
  private char c;
  public irregularityToken(String str) { c = str.charAt(1); }
  public char getToken() { return c; }
}
