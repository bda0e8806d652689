/*
 * Marks the '[' that opens a tag; the lexer then expects a name.
 */
package pbn.parser.token;

public class lbracketToken extends Token {
}
