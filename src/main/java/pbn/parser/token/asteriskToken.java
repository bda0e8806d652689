/*
 * Marks a '*' in the input; pbnGame reads and ignores it.
 */
package pbn.parser.token;

public class asteriskToken extends Token {
}
