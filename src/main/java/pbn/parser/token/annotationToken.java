package pbn.parser.token;

/** One of the RHS tokens. */

public abstract class annotationToken extends Token {
}
