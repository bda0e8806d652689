package gpf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AcblToPbnTest {

    // It reads languages/american/strings from its working directory (the tests run in a copy of data/).
    @Test
    void convertsAnAcblFile() throws Exception {
        PrintStream out = System.out, err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream acbl = getClass().getResourceAsStream("/tools/acbl.txt")) {
            System.setOut(new PrintStream(buf, true));
            System.setErr(new PrintStream(new ByteArrayOutputStream()));
            System.setIn(acbl);
            AcblToPbn.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        String pbn = buf.toString("UTF-8");

        String[] games = pbn.split("\n\n");
        assertEquals(3, games.length);
        // board 1, first table: 2S by N, 8 tricks, five tricks played, in columns E S W N
        assertTrue(games[0].contains("[North \"Ann\"]\n[East \"Bob\"]"));
        assertTrue(games[0].contains("[Deal \"N:AKQJ.T98.765.432 T987.AKQ.J98.765 654.765.AKQ.JT98 32.J432.T432.AKQ\"]"));
        assertTrue(games[0].contains("[Declarer \"N\"]\n[Contract \"2S\"]\n[Result \"8\"]\n[Score \"NS 110\"]"));
        assertTrue(games[0].contains("S 3 2                         S 10 9 8 7\n"));
        assertTrue(games[0].contains("[Auction \"N\"]\n1S      Pass    2S      Pass\nPass    Pass    \n"));
        assertTrue(games[0].contains("[Play \"E\"]\nHA H5 H2 H8 \n"));
        assertTrue(games[0].endsWith("S7 S4 S2 SA \n*"));
        // second table of board 1: 3NT (alerted, no explanation) doubled by S, one down
        assertTrue(games[1].contains("[Declarer \"S\"]\n[Contract \"3NTX\"]\n[Result \"8\"]"));
        assertTrue(games[1].contains("1S      Pass    3NT =1= X\nPass    Pass    Pass    \n[Note \"1:\"]"));
        // board 2, passed out
        assertTrue(games[2].contains("[Dealer \"E\"]\n[Vulnerable \"NS\"]\n[Deal \"E:T987"));
        assertTrue(games[2].contains("[Contract \"Pass\"]"));
    }
}
