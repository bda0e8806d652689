/*
 * Rewrites a PBN stream read from standard input and writes it to standard output, adding Contract
 * and Declarer tags worked out from each board's bids. Each pass of the outer loop copies blank
 * and comment lines, then copies a block of tag lines while holding back the Auction and Result
 * tags. It feeds the bid lines that follow into a Bidding started from the dealer, prints the
 * derived tags, and then prints the held-back tags and the original bids. When a Play tag follows,
 * the card lines are fed into a Playing for the contract and printed again as one row per trick,
 * in hand order starting from the leader.
 */
package pbn;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import dradatix.Bidding;
import dradatix.Call;
import dradatix.Card;
import dradatix.Contract;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Playing;

/**
 * Add Contract and Declarer tags to the output of Plaza2PBN.
 **/
public class FixPlazaPBN {
    /**
     * A tag line starting with "[Vulnerability" is rewritten to start with "[Vulnerable"; the rest
     * of the line is kept as it is.
     */
    static final String VUL_WRONG = "[Vulnerability";
    static final String VUL_RIGHT = "[Vulnerable";
    static final String QUOTE = "\"";

    public static void main(String args[]) throws IOException {
	    LineNumberReader r=
            new LineNumberReader(new InputStreamReader(System.in));
	    PrintStream out = System.out;
        String line;
        line = r.readLine();

    outer:
	    while (line != null) {
	        // Lines that are blank or start with % or * are copied through unchanged until a tag
	        // line or the end of input.
	        while (line!=null &&
                   (line.trim().equals("") ||
                    line.startsWith("%") ||
                    line.startsWith("*"))) {
		        out.println(line);
		        line = r.readLine();
	        }

            if (line!=null && line.startsWith("[")) {

            Dealer dealer = null;
            String auction_line = null;
            String result_line = null;

            while (line!=null && line.startsWith("[")) {
                if (line.startsWith(VUL_WRONG)) {
                    line = ( VUL_RIGHT + line.substring(VUL_WRONG.length()) );
                }
                if (line.startsWith("[Dealer")) {
                    // Skips `[Dealer` and the space and quote that follow, keeping only the next
                    // character, so `[Dealer "N"]` gives "N".
                    dealer = new Dealer(line.substring("[Dealer ".length() + QUOTE.length()).
                                        substring(0, 1));
                }
                // The Auction and Result tags are held back so that they can be printed after the
                // new Contract and Declarer tags.
                if (line.startsWith("[Auction")) {
                    auction_line = line;
                } else if (line.startsWith("[Result")) {
                    result_line = line;
                } else {
                    out.println(line);
                }
                line = r.readLine();
            }

            if (dealer == null) {
                System.err.println("dealer is null!");
            }
            if (auction_line == null || result_line == null) {
                System.err.println("shriek!");
            }

            Contract contract;
            String bids_str;

            {   Bidding b = new Bidding(dealer);

                StringBuffer sb = new StringBuffer();

                // Bid lines are the non-empty lines whose first character is a level digit or one
                // of X, D, R or P; each whitespace-separated token becomes a Call, fed to the
                // Bidding in order.
                while (line!=null && !line.equals("") && "1234567XDRP".indexOf(line.charAt(0))>=0) {
                    sb.append(line+"\n");
                    line = r.readLine();
                }

                // The raw bid text is kept so that it can be reprinted unchanged after the Auction
                // tag.
                bids_str = sb.toString();

                StringTokenizer st = new StringTokenizer(sb.toString());

                while (st.hasMoreTokens()) {
                    b.bid( new Call(st.nextToken()) );
                }

                contract = b.contract();
            }

            // The value is "Pass" for a passed-out board, otherwise the call text. A bid whose
            // toSuit() is null gets a trailing T, and one X is added for each of isDoubled and
            // isRedoubled that holds.
            out.println("[Contract " +
                        QUOTE +
                        (contract.isPassout() ? "Pass" : contract.call().toString()) +
                        (contract.call().isBid() && contract.call().toSuit()==null ? "T" : "") +
                        (contract.isDoubled() ? "X" : "") +
                        (contract.isRedoubled() ? "X" : "") +
                        QUOTE +
                        "]");

            // The value is left empty when the board is passed out.
            out.println("[Declarer " +
                        QUOTE +
                        (contract.isPassout() ? "" : contract.declarer().toString()) +
                        QUOTE +
                        "]");

            out.println(result_line);
            out.println(auction_line);

            out.print(bids_str);

            // The input may end right after the bid lines.
            if (line == null) break;
	        // The line after the bids is echoed whatever it is, but only a Play tag leads into
	        // card parsing; any other line makes the loop read the next line and start the next
	        // board with it.
	        out.println(line);

            if (!line.startsWith("[Play")) {
                line = r.readLine();
                continue outer;
            }

            line = r.readLine();

            Direction currentHand;
            Playing p;
            {
                // The leader is the declarer's left-hand opponent, and the play rows below are
                // laid out starting from this hand.
                Direction leader = contract.declarer().LHO();

                Playing g = new Playing(contract);

                // Card lines start with a suit letter, and each token on them is played in order.
                while (line!=null && !line.equals("") && "CDHS".indexOf(line.charAt(0))>=0) {
                    StringTokenizer st = new StringTokenizer(line);
                    while (st.hasMoreTokens()) {
                        g.play(new Card(st.nextToken()));
                    }

                    line = r.readLine();
                }

                currentHand = leader;
                p = g;
            }

            // Slot 0 holds the leader's cards, and slots 1 to 3 hold the cards of the hands
            // reached by rotating 1 to 3 steps from the leader.
            Enumeration[] h_it = new Enumeration[4];
            for (int i=0; i<4; i++) {
                h_it[i] = p.cardsPlayedBy(currentHand.rotate(i));
            }

            {   for (int i=0; i<p.numTricks(); i++) {
                    for (int d=0; d<4; d++) {
                        if (h_it[d].hasMoreElements()) {
                            System.out.print( h_it[d].nextElement() + " " );
                        } else {
                            System.out.print( "-" + "  " );
                        }
                    }
                    System.out.println("");
                }
            }
            }
	    }
    }
}
