/*
 * Checks the PBN parser end to end. main is fed bytes through a swapped System.in, and the game
 * count it prints is captured. pbnFile, built on a reader or on a TokenStream, is checked for
 * tags, hands, auction, play and how the input splits into games.
 */
package pbn.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import pbn.parser.token.TokenStream;

class PbnFileTest {

    /**
     * Swaps System.in and System.out for byte buffers around one call of main and restores both in
     * finally, even when main throws, so later tests see the real streams. The trimmed output is
     * returned, e.g. "found 4 games".
     */
    static String countGames(byte[] pbn) throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buf, true));
            System.setIn(new ByteArrayInputStream(pbn));
            pbnFile.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return buf.toString().trim();
    }

    @Test
    void mainCountsTheGames() throws Exception {
        String pbn;
        try (InputStream in = getClass().getResourceAsStream("/tools/games.pbn")) {
            pbn = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals("found 4 games", countGames(pbn.getBytes(StandardCharsets.UTF_8)));
        // a '%' line right after each empty line
        assertEquals("found 4 games", countGames(pbn.replace("\n\n", "\n\n% comment\n").getBytes(StandardCharsets.UTF_8)));
        // Text before the first blank line holds only the first game, so the count drops to one.
        String first = pbn.substring(0, pbn.indexOf("\n\n"));
        assertEquals("found 1 games", countGames(first.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void tokenisesAGame() throws Exception {
        String pbn = "% PBN 1.0\n"
            + "[Event \"Club Pairs\"] ; a comment\n"
            + "{ commentary [Board \"9\"] }\n"
            + "[Board \"7\"]\n"
            + "[Deal \"E:T987.AKQ.J98.765 654.765.AKQ.JT98 32.J432.T432.AKQ AKQJ.T98.765.432\"]\n"
            + "[Auction \"N\"]\n"
            + "1NT =1= Pass 3NT! AP\n"
            + "[Note \"1:15-17\"]\n"
            + "[Play \"E\"]\n"
            + "HA $1 H5 - H8\n"
            + "*\n"
            + "\n"
            + "[Board \"8\"]\n";
        // The ';' remark and the braced commentary, including its Board tag, are expected to be
        // skipped, and the blank line ends the first game, so two games result.
        pbnGame[] games = new pbnFile(new StringReader(pbn)).getGames();
        assertEquals(2, games.length);

        pbnID id = games[0].getID();
        assertEquals("club pairs", id.getValue("event"));
        assertEquals("7", id.getValue("board"));
        // The deal starts with East, so the hands run East, South, West, North, and the fourth
        // hand belongs to North.
        assertEquals("AKQJ.T98.765.432", id.getValue("north_hand"));
        assertEquals("T987.AKQ.J98.765", id.getValue("east_hand"));

        pbnCall[] calls = games[0].getAuction().getCalls();
        String s = "";
        for (int i = 0; i < calls.length; i++)
            s += calls[i].getCall() + " ";
        // The =1= and ! annotations are expected to vanish, and AP becomes three passes written p.
        assertEquals("1NT Pass 3NT p p p ", s);
        assertEquals("15-17", games[0].getAuction().getTags().getValue("note1"));

        pbnCard[][] tricks = games[0].getPlay().getTricks();
        assertEquals(1, tricks.length);
        assertEquals("HA", tricks[0][0].getCard());
        // The '-' leaves the third player's slot null, and $1 adds no card.
        assertNull(tricks[0][2]);
        assertEquals("H8", tricks[0][3].getCard());
        assertEquals("8", games[1].getID().getValue("board"));
    }

    @Test
    void endsAtEofAfterAnAnnotationAtLoneCarriageReturnsAndAtAStrayCharacter() {
        String game = "[Board \"1\"]\n[Auction \"N\"]\n1S Pass";
        // Runs preemptively under a five-second limit, so a parser that loops at the end of input
        // fails instead of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertEquals("found 1 games", countGames((game + " $1").getBytes()));
            assertEquals("found 1 games", countGames((game + "!").getBytes()));
            // Each newline becomes a lone CR, and the doubled CR must still separate the two
            // games.
            assertEquals("found 2 games", countGames((game + "\n\n" + game).replace('\n', '\r').getBytes()));
            // A comma between calls is expected to make main throw IOException.
            assertThrows(IOException.class, () -> countGames((game + ", Pass").getBytes()));
        });
    }

    @Test
    void resetReadsTheStreamAgain() throws Exception {
        // ends after the calls, so the stream is left lexing cards
        TokenStream ts = new TokenStream(new StringReader("[Board \"1\"]\n[Auction \"N\"]\n1S Pass\n[Note \"1:x\"]\n"));
        assertEquals(1, new pbnFile(ts).getGames().length);
        // After reset, the same stream must yield the game again, with only its two calls.
        ts.reset();
        pbnGame[] games = new pbnFile(ts).getGames();
        assertEquals(1, games.length);
        assertEquals(2, games[0].getAuction().getCalls().length);
    }
}
