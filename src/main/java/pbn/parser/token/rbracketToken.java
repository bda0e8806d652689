/*
 * Marks the ']' that closes a tag in pbnTag.
 */
package pbn.parser.token;

public class rbracketToken extends Token {
}
