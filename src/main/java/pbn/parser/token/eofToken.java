/*
 * Marks the end of input; atEOF detects it by peeking.
 */
package pbn.parser.token;

public class eofToken extends Token {
}
