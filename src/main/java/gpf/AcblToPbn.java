/*
 * Reads a line-oriented bridge record from standard input and writes PBN text to standard output.
 * Four header lines (event, stage, site, date) come first. For each board, a board line, dealer,
 * vulnerability and four hand lines fill a Deck. An inner loop then reads one record per table:
 * four seat-name lines, calls up to a line starting with "*", four play lines, a trick count and a
 * score line. Each record becomes a PbnBuffer holding tags, a hand diagram, the auction and the
 * play. A following line starting with "**" ends that board's records; any other separator line is
 * read and discarded.
 */
package gpf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dradatix.Bidding;
import dradatix.Call;
import dradatix.Card;
import dradatix.Contract;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.Playing;
import dradatix.Suit;
import dradatix.Vulnerability;

class AcblToPbn {
  public static void main(String args[]) throws IOException, NumberFormatException {

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    Writer out = new OutputStreamWriter(System.out);

    String event = in.readLine();
    String stage = in.readLine();
    String site = in.readLine();
    String date = in.readLine();

    // The trailing "%" is finished by the newline written ahead of each record.
    out.write("% PBN 1.0\n%");

    String line;
    while ((line = in.readLine()) != null) {
      System.err.println("line is " + line);

      String board = line;

      String dealerString = in.readLine();
      Dealer dealer = new Dealer(dealerString);

      String vulString = in.readLine();
      Vulnerability vul = new Vulnerability(vulString);

      Deck deck = new Deck();
      for (int i = 0; i < 4; i++) {
	// Hand lines are read in NESW array order, and each hand's 13 cards are recorded against that
	// seat.
	Direction dir = Direction.NESW[i];
	Hand hand = new Hand(in.readLine());
	Card cards[] = hand.cards();

	for (int j = 0; j < 13; j++) {
	  deck.assignCard(cards[j],dir);
	}
      }
      deck.shuffle();

      // start loop
      boolean loop = true;
      while (loop) {

	PbnBuffer pb = new PbnBuffer();

	pb.tag("Event",event);
	pb.tag("Stage",stage);
	pb.tag("Site",site);
	pb.tag("Date",date);
	pb.tag("Board",board);

	// one line per seat
	for (int i = 0; i < 4; i++)
	  pb.tag(Direction.NESW[i].toLongString(),in.readLine());

	pb.tag("Dealer",dealer.toString());
	if (vul.equals(Vulnerability.NONE))
	  pb.tag("Vulnerable","None");
	if (vul.equals(Vulnerability.NS))
	  pb.tag("Vulnerable","NS");
	if (vul.equals(Vulnerability.EW))
	  pb.tag("Vulnerable","EW");
	if (vul.equals(Vulnerability.BOTH))
	  pb.tag("Vulnerable","All");

	// deal this hand
	StringBuffer deal = new StringBuffer(dealer+":");

	// The deal starts at the dealer, and each next hand is the previous seat's LHO, with single
	// spaces between hands and none after the fourth.
	Direction absDir = dealer;
	for (int q = 0; q < 4; q++) {
	  deal.append(deck.getHand(absDir) + (q < 3 ? " " : ""));
	  absDir = absDir.LHO();
	}
	pb.tag("Deal",deal.toString());

	// bid it 'til they drop
	Bidding bidding = new Bidding(dealer);
	String bidLine;
	// The terminating "*" line is consumed here, so the next read is the first play line.
	while (!(bidLine = in.readLine()).startsWith("*")) {
	  bidding.bid(new Call(bidLine));
	}

	// played cards
	Playing playing = null;

	// A contract whose call is PASS means the board was passed out, so no Playing is built.
	if (!bidding.contract().call().equals(Call.PASS)) {
	  // did someone bid?
	  playing = new Playing(bidding.contract());

	  // Each of the four play lines lists whitespace-separated card tokens for one seat, and the
	  // rows may differ in length.
	  Card playedCards[][] = new Card[4][];

	  for (int i = 0; i < 4; i++) {
	    String playLine = in.readLine();
	    StringTokenizer st = new StringTokenizer(playLine);
	    Vector v = new Vector();
	    while (st.hasMoreTokens())
	      v.addElement(st.nextToken());

	    playedCards[i] = new Card[v.size()];

	    for (int j = 0; j < v.size(); j++) {
	      playedCards[i][j] = new Card((String) v.elementAt(j));
	    }
	  }
	  
	  // some of the directions won't have all the cards

	  // keep stepping through columns
	  for (int i = 0; i < playedCards[0].length; i++) {
	    // hit each row in the column
	    for (int j = 0; j < 4; j++) {
	      // if it's not overflow
	      if (i < playedCards[j].length) {
		// Cards are fed column by column, rows 0 to 3, so every row's first card is played before
		// any row's second. The column count comes from row 0.
		playing.play(playedCards[j][i]);
	      }
	    }
	  }

	} else {
	  // skip
	  for (int i = 0; i < 4; i++) {
	    // The four play lines are still read so the following reads stay aligned.
	    in.readLine();
	  }
	}

	// get tricks
	int tricks = Integer.parseInt(in.readLine());

	// score line
	String scoreString = in.readLine();

	// fill out contract
	Contract c = bidding.contract();
	Call call = c.call();

	if (call.equals(Call.PASS)) {
	  pb.tag("Declarer","");
	  pb.tag("Contract","Pass");
	  pb.tag("Result","");
	  pb.tag("Score","NS 0");
	} else {
	  pb.tag("Declarer",c.declarer().toString());

	  StringBuffer sb = new StringBuffer();
	  Suit suit = call.toSuit();

	  // A null suit marks a notrump call, written as its level followed by "NT".
	  if (suit == null) {
	    sb.append(call.level() + "NT");
	  } else {
	    sb.append(call.toString());
	  }

	  // Redoubled is tested first so that a redoubled contract gets "XX" and not also "X".
	  if (c.isRedoubled())
	    sb.append("XX");
	  else if (c.isDoubled())
	    sb.append("X");

	  pb.tag("Contract",sb.toString());

	  // fill out tricks, if there are any
	  if (tricks > 0) {
	    // A positive count is tricks over book; zero or less is relative to the contract. At the 4
	    // level, input 3 gives 9, input 0 gives 10 and input -2 gives 8.
	    tricks = tricks + 6;
	  } else {
	    tricks = c.level() + 6 + tricks;
	  }
	  pb.tag("Result",String.valueOf(tricks));

	  pb.tag("Score",scoreString);
	}

	// format hands
	pb.append("{\n");

	// print north first
	for (int i = 3; i >= 0; i--) {
	  // Fifteen spaces indent North and South so they sit above and below the gap between West and
	  // East.
	  pb.append("               ");
	  pb.printSuit(Suit.CDHS[i],deck.getHand(Direction.NORTH));
	  pb.append("\n");
	}

	// then print west on left, east on right
	for (int i = 3; i >= 0; i--) {
	  // West's suit text is padded to column 30 before East's suit is written on the same line.
	  int used = pb.printSuit(Suit.CDHS[i],deck.getHand(Direction.WEST));
	  for (int j = used; j < 30; j++)
	    pb.append(" ");
	  pb.printSuit(Suit.CDHS[i],deck.getHand(Direction.EAST));
	  pb.append("\n");
	}

	// put south last
	for (int i = 3; i >= 0; i--) {
	  pb.append("               ");
	  pb.printSuit(Suit.CDHS[i],deck.getHand(Direction.SOUTH));
	  pb.append("\n");
	}

	// close hand display
	pb.append("}\n");

	// print auction, if there was one
	if (bidding != null) {
	  pb.tag("Auction",dealer.toString());
	  for (int i = 0; i < bidding.length(); i++)
	    pb.bid(bidding.getBid(i));

	  pb.endSection(bidding.isDone());
	}

	// print playing, if it took place
	if (playing != null) {
	  // Play rows start with the declarer's LHO, the opening leader, and the other seats follow by
	  // rotation.
	  Direction dir = bidding.contract().declarer().LHO();
	  pb.tag("Play",dir.toString());
      
	  Enumeration elements[] = new Enumeration[4];

	  for (int i = 0; i < 4; i++)
	    elements[i] = playing.cardsPlayedBy(dir.rotate(i));

	  while (elements[0].hasMoreElements() ||
		 elements[1].hasMoreElements() ||
		 elements[2].hasMoreElements() ||
		 elements[3].hasMoreElements()) {
	    // A seat with no cards left gets "-  " so each row keeps four columns.
	    for (int i = 0; i < 4; i++) {
	      if (elements[i].hasMoreElements()) {
		Card card = (Card) elements[i].nextElement();
		pb.append(card + " ");
	      } else
		pb.append("-  ");
	    }
	    pb.append("\n");
	  }

	  pb.endSection(playing.tricksLeft() == 0);
	}

      out.write("\n" + pb.toString());

      String temp = in.readLine();
      // Output is flushed only when a record ends its board.
      if (temp.startsWith("**")) {
	loop = false;
	out.flush();
	System.err.println("done with board " + board);
      }
      } // end loop
    } // end while still more board
  } // end main
} // end class
