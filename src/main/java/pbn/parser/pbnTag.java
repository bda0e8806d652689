/*
 * Parses one bracketed tag from the stream. It requires exactly an lbracket, a name, a string and
 * an rbracket in that order, and throws an IOException naming the first token that does not fit.
 */
package pbn.parser;

import java.io.IOException;

import pbn.parser.token.Token;
import pbn.parser.token.TokenStream;
import pbn.parser.token.lbracketToken;
import pbn.parser.token.nameToken;
import pbn.parser.token.rbracketToken;
import pbn.parser.token.stringToken;

/**
 * A pbnTag. Represents one of the [xxx "yyy"] things, including the
 * [ and ] tokens.
 */

public class pbnTag {
  String name;
  String value;

  public String getName() { return name; }
  public String getValue() { return value; }

  public pbnTag(TokenStream ts) throws IOException {
    Token t;
    t = ts.read();
    if (!(t instanceof lbracketToken))
      throw new IOException("expected lbracket, got " + t);
    t = ts.read();
    if (!(t instanceof nameToken))
      throw new IOException("expected name, got " + t);
    name = ((nameToken)t).getToken();
    t = ts.read();
    if (!(t instanceof stringToken))
      throw new IOException("expected string, got " + t);
    // The string token has already lost its quotes, and each backslash has been dropped with the
    // following character kept, so value is the plain text between the quotes.
    value = ((stringToken)t).getToken();
    t = ts.read();
    if (!(t instanceof rbracketToken))
      throw new IOException("expected rbracket, got " + t);
  }
  
}
