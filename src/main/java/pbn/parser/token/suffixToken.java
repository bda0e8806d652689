/*
 * Holds a '?' or '!' suffix of one or two characters, such as "?!".
 */
package pbn.parser.token;

public class suffixToken extends annotationToken {
  private String str;

  public suffixToken(String s) { str = s; }

  public String getToken() { return str; }
}
