/*
 * Marks a blank line, which ends the current game in pbnGame.
 */
package pbn.parser.token;

public class emptylineToken extends Token {
}
