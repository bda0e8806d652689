/*
 * Converts Plaza hand files, each named on the command line, into one PBN document on standard
 * output. The PBN header is printed once, and a blank line comes before every later board. Each
 * file must have exactly 14 lines, read by readFile. Board and Room come from the file name
 * through the shared static filename, which warn also uses. Main then passes chosen lines to
 * helpers that print tags in order: Dealer, Vulnerability, the four player names, and Deal.
 * Result, Score, Auction and Play come last. doDeal builds a suit-by-rank table of card holders,
 * and doPlay uses it to find who played the first card.
 */
package pbn;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Takes a list of Plaza hand files and produces PBN on standard output.
 *
 * Sample usage: java pbn.Plaza2PBN file1 file2 file3 >foo.pbn
 *
 **/
public class Plaza2PBN {
    static char quote = '"';

    /**
     * The index of a suit in SUITS is the row of the deal table and fixes the suit order in the
     * Deal tag. RANKS runs from highest to lowest and gives the column.
     */
    static String SUITS = "SHDC";
    static String RANKS = "AKQJT98765432";

    /**
     * Set by main before each file is handled; warn, doBoard and doRoom read it.
     */
    static String filename;

    static void print(String s) {
        System.out.println(s);
    }

    static void printRaw(String s) {
        System.out.print(s);
    }

    static void warn(String s) {
        System.err.println("warning in file " + filename + ":");
        System.err.println(s);
    }

    static void printHeader() {
        print("% PBN 1.0");
        print("%");
    }

    static void printTag(String t, String v) {
        print("[" + t + " " + quote + v + quote + "]");
    }

    static void printSeparator() {
        print("");
    }

    /**
     * Returns the file's 14 lines, or null after a warning if the file is shorter, longer or
     * cannot be read. The reader is closed in every case.
     */
    static String[] readFile() {
        LineNumberReader lnr = null;
        try
            {
                lnr = new LineNumberReader(new FileReader(filename));
                String[] s = new String[14];

                for (int i=0; i<s.length; i++) {
                    s[i] = lnr.readLine();
                }

                // readLine returns null past the end of the file, so a null 14th entry means fewer
                // than 14 lines.
                if (s[s.length-1] == null) {
                    warn("Not enough lines in " + filename);
                    return null;
                }

                // A 15th line also rejects the file.
                if (lnr.readLine() != null) {
                    warn("Too many lines in " + filename);
                    return null;
                }

                return s;
            }

        catch (IOException e) {
            warn("Caught IOException: " + e);
            return null;
        }
        finally {
            try { if (lnr != null) lnr.close(); } catch (IOException e) {}
        }
    }

    static String doBoard() {
        // The board number sits between the last dot and the last character, e.g. a name ending
        // ".12o" gives 12; that last character (o or c) picks the room.
        String s = filename.substring(filename.lastIndexOf('.')+1);
        s = s.substring(0, s.length()-1);
        printTag("Board", s);
        return s;
    }

    /**
     * Any last character other than 'o' or 'c' prints no Room tag.
     */
    static void doRoom() {
        char c = filename.charAt(filename.length()-1);
        if (c=='o') printTag("Room", "Open");
        if (c=='c') printTag("Room", "Closed");
    }

    static String doDealer(String s) {
        s = s.substring(0,1);
        printTag("Dealer", s);
        return s;
    }

    static String doVul(String s) {
        // Keeps the text before the first space, for example "NS something" gives "NS".
        s = s.substring(0, s.indexOf(' '));
        printTag("Vulnerability", s);
        return s;
    }

    static void doResult(String s) {
        printTag("Result", s);
    }

    static void doScore(String s) {
        printTag("Score", s);
    }

    static void doAuction(String p, String dealer) {
        printTag("Auction", dealer);

        StringBuffer sb = new StringBuffer();
        int i=0;

        // Reads one character at a time; a level digit also takes the next character as its
        // strain, so "1SP3NR" gives 1S, Pass, 3NT and XX.
        while (p.length()>0) {
            char c = p.charAt(0);
            p = p.substring(1);

            if (c=='P') {
                sb.append("Pass    ");
            } else if (c=='D') {
                sb.append("X       ");
            } else if (c=='R') {
                sb.append("XX      ");
            } else if (c>='1' && c<='7' && p.length()>0) {
                char d = p.charAt(0);
                p = p.substring(1);
                if (SUITS.indexOf(d)>=0) {
                    // Each call is padded to eight characters so that the columns line up.
                    sb.append(c + "" + d + "      ");
                } else {
                    if (d=='N') {
                        sb.append(c + "NT     ");
                    } else {
                        // On a bad call the method returns before printing any calls, so the
                        // Auction tag is left with no calls under it.
                        warn("bad call: " + c + "" + d);
                        return;
                    }
                }
            } else {
                warn("bad call: " + c);
                return;
            }

            // A newline follows every fourth call, and a final newline closes a partial last row.
            if (++i % 4 == 0) sb.append("\n");
        }

        if (i%4 > 0) sb.append("\n");

        printRaw(sb.toString());
    }

    static void doPlay(String p, char[][] deal) {
        boolean declarer_longhand_already_played = false;

        char suit='Z';

        int i=0;
        StringBuffer sb = new StringBuffer();


        while (p.length()>0) {
            char c = p.charAt(0);
            p = p.substring(1);

            // A suit letter stays in force for the ranks after it, so "SAKH2" gives SA, SK and H2;
            // a rank before any suit letter (suit 'Z') stops the play with a warning.
            if (SUITS.indexOf(c)>=0) {
                suit = c;
            } else if (RANKS.indexOf(c)>=0) {
                if (suit=='Z') {
                    warn("bad card in play");
                    return;
                } else {
                    // Only the first card is looked up: the initial of the hand holding it in the
                    // deal table becomes the value of the Play tag.
                    if (!declarer_longhand_already_played) {
                        char card = deal[SUITS.indexOf(suit)][RANKS.indexOf(c)];

                        printTag("Play", "" + card);

                        declarer_longhand_already_played = true;
                    }

                    sb.append(suit + "" + c + " ");

                    i++;
                    if (i%4==0) sb.append("\n");
                }
            } else {
                warn("bad card in play");
                return;
            }
        }

        if (i%4!=0) sb.append("\n");
        // A play with fewer than 52 cards is closed by a line holding only "*".
        if (i<52) sb.append("*\n");

        printRaw(sb.toString());
    }

    /**
     * Fills deal[suit][rank] with the initial of the hand that holds each card, prints a tag with
     * each player's name, and prints the Deal tag. Each cell starts as 'E' before the hands are
     * read.
     */
    static char[][] doDeal(String[] lines, String dealer) {
        char[][] deal = new char[4][13];

        for (int i=0; i<deal.length; i++) {
            for (int j=0; j<deal[i].length; j++) {
                deal[i][j] = 'E';
            }
        }


        char suit='S';

        String s;
        String name;

        String[] player_order = new String[] {"South", "West", "North", "East"};
        for (int player=0; player<4; player++) {
            s = lines[player];
            // Each hand line has three leading characters, then the player name up to '*', then
            // suit letters, each followed by its ranks.
            s = s.substring(3);

            name = s.substring(0, s.indexOf('*'));
            printTag(player_order[player], name);

            s = s.substring(s.indexOf('*')+1);
            while (s.length()>0) {
                char c = s.charAt(0);
                s = s.substring(1);

                if (SUITS.indexOf(c)>=0) {
                    suit = c;
                } else if (RANKS.indexOf(c)>=0) {
                    deal[SUITS.indexOf(suit)][RANKS.indexOf(c)] = player_order[player].charAt(0);
                } else {
                    warn("bad character in " + player_order[player] + "hand: " + lines[player]);
                }
            }

        }

        StringBuffer sb = new StringBuffer();

        // The hands are written clockwise from the dealer. For example, dealer "N" gives offset 2,
        // so the order is N, E, S, W. Each hand lists its suits in S.H.D.C order, with the ranks
        // from highest to lowest.
        int offset = "SWNE".indexOf(dealer.charAt(0));

        sb.append(dealer.charAt(0)+":");

        for (int i=0; i<4; i++) { // each hand
            char p = player_order[(i+offset)%4].charAt(0);

            for (int j=0; j<4; j++) { // each suit
                for (int k=0; k<13; k++) { // each card
                    if (deal[j][k]==p) sb.append(RANKS.charAt(k));
                }
                if (j<3) sb.append('.');
            }
            if (i<3) sb.append(' ');
        }

        printTag("Deal", sb.toString());


        return deal;
    }

    public static void main(String args[]) {
        for (int i=0; i<args.length; i++) {
            // The header is printed once, before the first file; every later file is preceded by a
            // blank line, even when that file is then rejected.
            if (i==0) {
                printHeader();
            } else {
                printSeparator();
            }

            filename = args[i];

            String[] lines = readFile();

            if (lines != null) {
                doBoard();
                doRoom();
                // Fixed line positions: 0 to 3 are the South, West, North and East hands, 4 is the
                // play, 5 the auction, 7 the dealer, 8 the vulnerability, 9 the result and 13 the
                // score.
                String dealer = doDealer(lines[7]);
                doVul(lines[8]);

                // The deal must be built before doPlay, which reads the table to find who played
                // the first card.
                char[][] deal = doDeal(lines, dealer);



                doResult(lines[9]);
                doScore(lines[13]);
                doAuction(lines[5], dealer);
                doPlay(lines[4], deal);
            }
        }

    }
}
