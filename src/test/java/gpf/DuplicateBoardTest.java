/*
 * Tests reading PBN games into DuplicateBoard objects, plus two card-level helpers. The first test
 * parses the bundled library with an extra game appended, indexes the boards by ID, and checks
 * their results, vulnerability, dealer and hands. The second expects checkSanity to report nothing
 * for any board read. The last two check how an OK play string turns letter case into cards, and
 * the event a CardList fires after an undo.
 */
package gpf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import dradatix.Contract;
import dradatix.Direction;
import dradatix.Suit;
import dradatix.Vulnerability;

class DuplicateBoardTest {

    @Test
    void loadsAPbnLibraryAndSkipsAGameLackingAMandatoryTag() throws Exception {
        // The library is read into a string so that one more game can be appended before parsing.
        String pbn;
        try (InputStream in = getClass().getResourceAsStream("/tools/games.pbn")) {
            pbn = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // a fifth game without [Declarer] is skipped
        pbn += "\n[Board \"4\"]\n[Dealer \"W\"]\n[Vulnerable \"All\"]\n"
            + "[Deal \"N:AKQJ.T98.765.432 T987.AKQ.J98.765 654.765.AKQ.JT98 32.J432.T432.AKQ\"]\n[Contract \"\"]\n";

        Hashtable boards = new Hashtable();
        DuplicateBoard[] read = DuplicateBoard.readPbnFile(new StringReader(pbn));
        for (int i = 0; i < read.length; i++)
            boards.put(read[i].getBoardID().toString(), read[i]);
        // TreeSet sorts the keys, so the check does not depend on Hashtable order; the missing "4"
        // shows the appended game was dropped.
        assertEquals("[1, 2, 3]", new java.util.TreeSet(boards.keySet()).toString());

        DuplicateBoard b1 = (DuplicateBoard) boards.get("1");
        String scores = "";
        for (Enumeration e = b1.getResults(); e.hasMoreElements(); ) {
            HandRecord r = (HandRecord) e.nextElement();
            // Each result becomes "score declarer nsTricks;". For example, board 1's first result
            // is 110 for North with eight N/S tricks.
            scores += r.getScore() + " " + r.getContract().declarer() + " " + r.nsTricks() + ";";
        }
        assertEquals("110 N 8;-100 S 8;", scores);

        DuplicateBoard b3 = (DuplicateBoard) boards.get("3");
        assertEquals(Vulnerability.EW, b3.getVulnerability());
        assertEquals(Direction.SOUTH, b3.getDealer());
        assertEquals("T987.AKQ.J98.765", b3.getDeck().getHand(Direction.EAST).toString());
        HandRecord r3 = (HandRecord) b3.getResults().nextElement();
        // The score is signed from N/S's side, so East's made game shows as -420.
        assertEquals(-420, r3.getScore());
        assertEquals(Direction.EAST, r3.getContract().declarer());
        // Board 2 is read but has no result.
        assertFalse(((DuplicateBoard) boards.get("2")).getResults().hasMoreElements());
    }

    @Test
    void aBoardsDeckCountsEachCardOfItsHandsOnce() throws Exception {
        DuplicateBoard[] read = DuplicateBoard.readPbnFile(
            new InputStreamReader(getClass().getResourceAsStream("/tools/games.pbn")));
        for (int i = 0; i < read.length; i++)
            assertNull(read[i].getDeck().checkSanity());
    }

    @Test
    void anOkPlayStringTellsLowerFromUpperCaseCards() {
        // The expected output shows lower-case "a" giving C2 and upper-case "A" giving H2.
        PlayingRecord r = new OkPlayingRecord(new Contract("4S", new Direction("N")), "aA", 10);
        String cards = "";
        for (Enumeration e = r.getPlaying().getCards(); e.hasMoreElements(); )
            cards += e.nextElement() + " ";
        assertEquals("C2 H2 ", cards);
    }

    @Test
    void anXTakenBackAndUndoneIsAnXAgain() {
        CardList cl = new CardList(Suit.CLUBS);
        cl.assignX(false);
        cl.replaceX(false);
        cl.undo();
        Vector fired = new Vector();
        // The listener is attached only after the setup calls, so only events from the final
        // replaceX are recorded.
        cl.addActionListener(e -> fired.add(e.getActionCommand()));
        cl.replaceX();
        assertEquals("[-x]", fired.toString());
    }
}
