/*
 * Base of every lexed token; yo passes a description to Debug.debug.
 */
package pbn.parser.token;

public abstract class Token {
  public void yo() { Debug.debug("handled " + this); }
}
