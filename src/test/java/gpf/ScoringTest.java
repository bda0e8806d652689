/*
 * Tests Scoring.computeScore on made and defeated contracts for both sides, and the sample lines
 * Scoring.main prints. It also checks the percentage label a BoardViewer shows, and that saving
 * Statistics under an empty user leaves another user's file intact. Scores are signed from N/S's
 * side.
 */
package gpf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Label;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import dradatix.Contract;
import dradatix.Direction;
import dradatix.Vulnerability;

class ScoringTest {

    /**
     * The trick count passed in is N/S's, not the declarer's. So 3N by East with 4 gives East 9
     * tricks and a made game, scored -400.
     */
    static int score(String contract, String declarer, int nsTricks, Vulnerability vul) {
        return Scoring.computeScore(new Contract(contract, new Direction(declarer)), nsTricks, vul);
    }

    @Test
    void mainPrintsTheSampleScores() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Sample output is printed only while Const.NO_OUTPUT is false. The finally block restores
        // stdout and sets the flag back to true for later tests.
        Const.NO_OUTPUT = false;
        try {
            System.setOut(new PrintStream(buf, true));
            Scoring.main(new String[0]);
        } finally {
            System.setOut(out);
            Const.NO_OUTPUT = true;
        }
        // Carriage returns are removed so the expected text matches whatever line separator the
        // platform uses.
        assertEquals("-480 -680\n-110 -110\n-1520 -2220\n500 800\ninsult\ninsult\n-800 -1000\n",
                     buf.toString().replace("\r", ""));
    }

    @Test
    void contractsMadeAndDown() {
        assertEquals(110, score("2S", "N", 8, Vulnerability.NONE));
        assertEquals(420, score("4S", "N", 10, Vulnerability.EW));
        assertEquals(620, score("4S", "S", 10, Vulnerability.NS));
        assertEquals(1430, score("6H", "S", 12, Vulnerability.BOTH));
        // 60 trick points redoubled is 240, plus 300 for game, 100 for the redouble and 200 for
        // one redoubled non-vulnerable overtrick, giving 840.
        assertEquals(840, score("2HXX", "N", 9, Vulnerability.NONE));
        // E/W declare: N/S-signed
        assertEquals(-400, score("3N", "E", 4, Vulnerability.NS));
        assertEquals(300, score("3NX", "E", 6, Vulnerability.NONE));
        assertEquals(500, score("3NX", "W", 6, Vulnerability.EW));
        // N/S take 7, so East makes 6 of 10 tricks: four down, doubled and not vulnerable, is
        // 100+200+200+300.
        assertEquals(800, score("4SX", "E", 7, Vulnerability.NS));
        assertEquals(-600, score("5D", "W", 2, Vulnerability.BOTH));
        assertEquals(200, score("5D", "W", 4, Vulnerability.EW));
    }

    @Test
    void boardScoreKeepsTheLeadingZeroOfItsHundredths() throws Exception {
        // board 3's one result scores the average, 5000 hundredths
        String labels = "";
        // Only board 3 gets a BoardViewer, and its label texts are gathered in component order.
        for (DuplicateBoard b : DuplicateBoard.readPbnFile(
                 new InputStreamReader(getClass().getResourceAsStream("/tools/games.pbn"))))
            if (b.getBoardID().toString().equals("3"))
                for (Component c : new BoardViewer(b).getComponents())
                    if (c instanceof Label) labels += ((Label) c).getText() + " ";
        // 5000 hundredths must print as 50.00, not 50.0.
        assertTrue(labels.endsWith(" -420 50.00% "), labels);
    }

    @Test
    void statisticsSavedWithNoUserLeaveThePreviousUsersFile() {
        // Deleting the file first keeps totals from an earlier run out of the check.
        new File("stats/statstester").delete();
        Statistics.initUser("statstester");
        Statistics.addResult(300, Statistics.RANDOM_IMPS);
        Statistics.save();
        Statistics.initUser("");
        // Saving under the empty user must not overwrite statstester's file; the reload below
        // proves this by still finding 300.
        Statistics.save();
        Statistics.initUser("statstester");
        assertEquals(300, Statistics.lifetime[Statistics.RANDOM_IMPS][0]);
    }
}
