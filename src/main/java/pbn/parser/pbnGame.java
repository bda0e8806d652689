/*
 * Builds one game from the token stream, reading until a blank line or end of file. Bracketed tags
 * are routed by position: an auction tag starts the auction, a play tag starts the play, and any
 * other tag goes to the play if it has started, else to the auction, else to the ID. Calls and
 * cards are accepted only after their section has begun; otherwise an IOException is thrown.
 */
package pbn.parser;

import java.io.IOException;

import pbn.parser.token.Debug;
import pbn.parser.token.TokenStream;
import pbn.parser.token.annotationToken;
import pbn.parser.token.asteriskToken;
import pbn.parser.token.callToken;
import pbn.parser.token.cardToken;
import pbn.parser.token.emptylineToken;
import pbn.parser.token.irregularityToken;
import pbn.parser.token.lbracketToken;

/**
 * A pbnGame. Holds one of each: id, auction, play.
 */

public class pbnGame {
  public pbnID getID() { return id; }
  public pbnAuction getAuction() { return auction; }
  public pbnPlay getPlay() { return play; }
  pbnID id = new pbnID();
  pbnAuction auction; /* null until auction set */
  pbnPlay play; /* null until play set */
  
  public pbnGame(TokenStream ts) throws IOException {
    // atEOG only peeks, so the blank line that ends the game stays in the stream until the loop
    // after this one drains it.
    while (!ts.atEOG()) {
      if (ts.peek() instanceof lbracketToken) {
	pbnTag t = new pbnTag(ts);
	
	Debug.debug("got tag: name = " + t.getName());
	if (t.getName().equalsIgnoreCase("auction")) {
	  auction = new pbnAuction();
	} else if (t.getName().equalsIgnoreCase("play")) {
	  play = new pbnPlay();
	} else {
	  /* this is pretty ugly. have to decide where to put this tag */
	  if (play != null) play.addTag(t);
	  else if (auction != null) auction.addTag(t);
	  else id.addTag(t);
	}
      } else if (ts.peek() instanceof callToken) {
	if (auction == null)
	  throw new IOException("unexpected call token: "+ts.peek());
	callToken ct = (callToken)ts.read();
	if (ct.getToken().equalsIgnoreCase("ap")) {
	  /* "all pass": three passes */
	  auction.addCall(new pbnCall("p"));
	  auction.addCall(new pbnCall("p"));
	  auction.addCall(new pbnCall("p"));
	} else if (ct.getToken().equalsIgnoreCase("-")) {
	  /* do nothing */
	} else {
	  pbnCall c = new pbnCall(ct.getToken());
	  while (ts.peek() instanceof annotationToken)
	    c.annotate((annotationToken)ts.read());
	  auction.addCall(c);
	}
      } else if (ts.peek() instanceof cardToken) {
	if (play == null) 
	  throw new IOException("unexpected card token: "+ts.read());
	/* suck up the trick */
	pbnCard[] tr = new pbnCard[4];
	// Reads up to four consecutive card tokens as one trick. A "-" card leaves its slot null, and
	// a trick cut short by some other token keeps null slots at its end.
	for (int i=0 ; (i<4) && (ts.peek() instanceof cardToken) ; i++) {
	  cardToken cardTok = (cardToken)ts.read();
	  pbnCard c = new pbnCard(cardTok.getToken());
	  while (ts.peek() instanceof annotationToken)
	    c.annotate((annotationToken)ts.read());
	  if (!c.getCard().equals("-")) tr[i] = c;
	}
	play.addTrick(tr);
      } else if (ts.peek() instanceof asteriskToken) {
	ts.read(); /* ignore */
      } else if (ts.peek() instanceof irregularityToken) {
	ts.read(); /* ignore */
      } else {
	// Any other token ends parsing with an IOException. This covers a stray rbracket, a string
	// outside a tag, or a nag, note or suffix that does not follow a call or card.
	throw new IOException("unexpected token: "+ts.read());
      }
    }
    while (ts.peek() instanceof emptylineToken) ts.read();
  }

}
