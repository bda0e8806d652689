package pbn.parser.token;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Stack;

/**
   A TokenStream.  A random access Stream of lexed tokens. */

public class TokenStream {
  PushbackReader in;
  Reader src; /* the reader reset() goes back on */
  
  /**
   * The pushed newline makes a '%' on the first line count as line-start, and a blank first line
   * yields an emptyline token. in should hold two characters of pushback (see below).
   */
  public TokenStream(PushbackReader in) throws IOException { 
    this.in = in;
    src = in;
    this.in.unread('\n');
  }

  public TokenStream(Reader in) throws IOException { 
    // Two characters: after a lone '\r' line end skip_comments pushes back both the character it
    // looked ahead at and the line end it stopped on.
    this(new PushbackReader(in, 2));
    src = in;
  }


  /**
   * seen is LIFO: read() pops it before lexing more, so tokens come back in reverse push order.
   */
  Stack seen = new Stack(); /* so we can have a random access stream
			       atop get_token() */

  boolean auctionStarted; /* true once a call has been read */
  boolean auctionFinished; /* true once a tag follows the calls */
  boolean expectingName; /* true after we see open bracket */

  /** Reset state so we can re-read the whole stream using peek() and
    read(). The reader given must support reset(), e.g. a StringReader, or
    one marked at its start. */
  public void reset() throws IOException { 
    src.reset(); 
    in = new PushbackReader(src, 2);
    in.unread('\n');
    seen = new Stack();
    auctionStarted = auctionFinished = expectingName = false;
  }


  /**
   * Lexing changes the state flags, so peeking ahead sets them before the token is read.
   */
  public Token peek() throws IOException {
    Token t;
    if (seen.empty()) t = read();
    else t = (Token)seen.pop();
    seen.push(t);
    return t;
  }
  
  public Token read() throws IOException {
    if (seen.empty()) return get_token();
    else return (Token)seen.pop();
  }

  public void unread(Token t) {
    seen.push(t);
  }

  /**
   * Pushed in reverse so t[0] is read first.
   */
  public void unread(Token[] t) {
    for (int i=t.length-1 ; i>=0 ; i--)
      unread(t[i]);
  }


  /**
   * Leaves the emptyline or eof token unread.
   */
  public boolean atEOG() throws IOException {
    return (atEOF() || (peek() instanceof emptylineToken));
  }

  public boolean atEOF() throws IOException {
    return peek() instanceof eofToken;
  }

  int readInput() throws IOException {
    return in.read();
  }

  /**
   * Bare words become names right after '[', cards once a '[' has followed calls, and calls
   * otherwise.
   */
  Token get_token() throws IOException {
    int c;

    skip_comments();

    c = readInput();
    boolean e = expectingName;
    // Only the token right after '[' can be a name.
    expectingName = false; /* reset unconditionally */

    switch (c) {
    case -1: 
      Debug.debug("handled eof");
      return new eofToken();
    case '[':
      expectingName = true;
      // Before any call this stays false; after calls, later bare words lex as cards.
      auctionFinished = auctionStarted;
      Debug.debug("handled lbracket");
      return new lbracketToken();
    case ']':
      Debug.debug("handled rbracket");
      return new rbracketToken();
    case '*':
      Debug.debug("handled asterisk");
      return new asteriskToken();
    case '$':
      Debug.debug("handled nag");
      return get_nag_token();
    case '?': case '!':
      Debug.debug("handled suffix");
      // Pushed back so get_suffix_token reads the first '?' or '!' itself.
      in.unread(c);
      return get_suffix_token();
    case '^':
      Debug.debug("handled irreg");
      return get_irregularity_token();
    case '=':
      Debug.debug("handled note");
      return get_note_token();
    case '\"':
      Debug.debug("handled string");
      return get_string_token();
    // Only a line end left by skip_comments reaches here, i.e. the second in a row. Clearing both
    // flags makes the next game's bare words lex as calls.
    case '\n': case '\r':
      Debug.debug("handled emptyline");
      auctionStarted = auctionFinished = false;
      in.unread(c);
      return new emptylineToken();
    default:
      // A character that starts no call or card would be lexed as an empty one again and again.
      if (!e && !Character.isLetterOrDigit((char)c) && (c!='-'))
        throw new IOException("unexpected character: " + (char)c);
      in.unread(c);
      if (e) {
	Debug.debug("handled name");
	return get_name_token();
      }	else if (auctionFinished) {
	Debug.debug("handled card");
	return get_card_token();
      } else {
	Debug.debug("handled call");
	auctionStarted = true;
	return get_call_token();
      }
    }
  }

  nameToken get_name_token() throws IOException {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    char c;
    
    // Stops at the first other character and pushes it back; at eof it returns what was read,
    // possibly empty.
    while ((i = readInput()) != -1) {
      c = (char)i;
      if (!Character.isLetterOrDigit(c) && (c!='_')) {
	in.unread(i);
	break;
      }
      sb.append(c);
    }
    return new nameToken(sb.toString());
  }

  /* reads letters, digits and '-' up to the first other character. */
  callToken get_call_token() throws IOException {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    char c;
    
    // Stops at the first other character and pushes it back; at eof it returns what was read,
    // possibly empty.
    while ((i = readInput()) != -1) {
      c = (char)i;
      if (!Character.isLetterOrDigit(c) && (i!='-')) {
	in.unread(i);
	break;
      }
      sb.append(c);
    }
    return new callToken(sb.toString());
  }

  /* reads letters, digits and '-' up to the first other character. */
  cardToken get_card_token() throws IOException {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    char c;
    
    while ((i = readInput()) != -1) {
      c = (char)i;
      if (!Character.isLetterOrDigit(c) && (i!='-')) {
	in.unread(i);
	break;
      }
      sb.append(c);
    }
    return new cardToken(sb.toString());
  }


  /**
   * The opening quote is already consumed. A backslash keeps the next char literally: a\"b gives
   * a"b. Without a closing quote it ends at eof.
   */
  stringToken get_string_token() throws IOException {
    StringBuffer sb = new StringBuffer();
    boolean backslash = false;
    int i = 0;
    
    while ((i = readInput()) != -1) {
      if (backslash) {
	sb.append((char)i);
	backslash = false;
	continue;
      }
      if (i=='\\') {
	backslash = true;
	continue;
      }
      if (i=='"') break;
      sb.append((char)i);
    }
    return new stringToken('"'+sb.toString()+'"');
  }
    
  /**
   * A second '?' or '!' joins the token: "!?" stays whole, and "!x" gives "!" with 'x' pushed
   * back.
   */
  suffixToken get_suffix_token() throws IOException {
    /* get two chars, then see if they're a valid compound token. */
    int i, j;

    i = readInput(); 
    j = readInput();
    if ((j!='?') && (j!='!')) {
      if (j != -1) in.unread(j);
      return new suffixToken(""+(char)i);
    } else {
      return new suffixToken(""+(char)i+""+(char)j);
    }
  }


  /**
   * Expects digits closed by '=', which is consumed: "=12=" gives 12. With no digits the parse
   * fails and IOException is thrown.
   */
  noteToken get_note_token() throws IOException {
    StringBuffer sb = new StringBuffer();
    int i = 0;

    while ((i = readInput()) != -1) {
      if (Character.isDigit((char)i))
	sb.append((char)i);
      else
	break;
    }

    if (i!='=')
      throw new IOException("improperly terminated noteToken");

    try {  /* ugliness to deal w/ NumberFormatExceptions */
      return new noteToken("="+sb.toString()+"=");
    } catch (NumberFormatException nfe) {
      throw new IOException("error reading noteToken");
    }
  }

  /**
   * The first non-digit is pushed back. A bare "$" throws IOException.
   */
  nagToken get_nag_token() throws IOException {
    StringBuffer sb = new StringBuffer();
    int i = 0;

    while ((i = readInput()) != -1) {
      if (Character.isDigit((char)i))
	sb.append((char)i);
      else
	break;
    }

    if (i != -1) in.unread(i);
    try {  /* ugliness to deal w/ NumberFormatExceptions */
      return new nagToken("$"+sb.toString());
    } catch (NumberFormatException nfe) {
      throw new IOException("error reading nagToken");
    }
  }

  /**
   * Takes the next character, whatever it is.
   */
  irregularityToken get_irregularity_token() throws IOException {
    /* just eat up the next character */
    return new irregularityToken("^"+(char)readInput());
  }

  /**
   * Skips whitespace, ';' and brace comments, and '%' lines at line start. It stops before the
   * first other character, or at the second line end in a row, which is pushed back so get_token
   * emits an emptyline token.
   */
  void skip_comments() throws IOException {
    boolean in_braces=false, in_semi=false, got_eol=false;
    int prevc = 0;
    int c = 0;

    while (true) {
      prevc = c;
      c = readInput();
      if (c==-1) return;

      // "\r\n" counts as one line end; a lone '\r' also ends a line.
      if (c=='\r') {
	/* swallow the \n of a \r\n pair */
	int next = readInput();
	if ((next != '\n') && (next != -1))
	  in.unread(next);
      }

      if (in_semi) {
	/* end-of-line comments */
	if ((c=='\n') || (c=='\r')) {
	  in_semi = false;
	  got_eol = true;
	}
      } else if (in_braces) {
	/* brace comments */
	if (c=='}')
	  in_braces = false;
      } else if (Character.isWhitespace((char)c)) {
	/* a second line end in a row is left for the emptyline token */
	if ((c=='\n') || (c=='\r')) {
	  if (got_eol) break;
	  got_eol = true;
	}
      } else {
	/* other comments */
	got_eol = false;
	// Since got_eol was just cleared, a line holding only a comment does not count as empty.
	if (c==';')
	  in_semi = true;
	else if ((c=='%') && ((prevc=='\n') || (prevc=='\r')))
	  in_semi = true;
	else if (c=='{')
	  in_braces = true;
	else break;
      }
    }
    // The stopping character goes back for get_token to classify.
    in.unread(c);
  }
}
