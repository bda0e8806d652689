/*
 * Runs Plaza2PBN on Plaza match files, then feeds its standard output to FixPlazaPBN's standard
 * input. The converter writes each board's room, dealer, vulnerability, deal, auction and play.
 * The fixer turns this into games separated by blank lines, with Vulnerable, Contract, Declarer
 * and Result tags and the play laid out trick by trick. A truncated input checks that the fixer
 * still prints the part of a game it has read.
 */
package pbn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlazaTest {

    /**
     * Lets the lambdas below call main methods that throw checked exceptions.
     */
    interface Main { void run() throws Exception; }

    /**
     * Swaps in the given bytes as stdin and a buffer as stdout, and restores both in finally even
     * if main throws. It returns the output with carriage returns removed.
     */
    static String capture(byte[] stdin, Main m) throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buf, true));
            System.setIn(new ByteArrayInputStream(stdin));
            m.run();
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return buf.toString().replace("\r", "");
    }

    @Test
    void convertsPlazaFilesAndFixesThem(@TempDir Path dir) throws Exception {
        Path open = Path.of(PlazaTest.class.getResource("/tools/match.1o").toURI());
        // a third board, passed out with no play, in a folder whose name has a dot
        List<String> lines = new ArrayList<>(Files.readAllLines(open));
        // The fifth line is blanked and the sixth set to four passes, which makes the copied board
        // a pass-out.
        lines.set(4, "");
        lines.set(5, "PPPP");
        Path passout = Files.createDirectory(dir.resolve("plaza.files")).resolve("match.2o");
        Files.write(passout, lines);
        // The closed-room file sits beside the open-room one, and all three files go to a single
        // run.
        String[] args = { open.toString(), open.resolveSibling("match.1c").toString(), passout.toString() };

        String plaza = capture(new byte[0], () -> Plaza2PBN.main(args));
        assertTrue(plaza.startsWith("% PBN 1.0\n%\n[Board \"1\"]\n[Room \"Open\"]\n[Dealer \"N\"]\n[Vulnerability \"None\"]\n"));
        assertTrue(plaza.contains("[Deal \"N:AKQJ.T98.765.432 T987.AKQ.J98.765 654.765.AKQ.JT98 32.J432.T432.AKQ\"]"));
        // Bids are padded to eight columns, four to a line.
        assertTrue(plaza.contains("[Auction \"N\"]\n1S      Pass    3NT     X       \nPass    Pass    Pass    \n"));
        assertTrue(plaza.contains("[Play \"E\"]\nHA H5 H2 H8 \n"));

        String fixed = capture(plaza.getBytes(), () -> FixPlazaPBN.main(new String[0]));
        // Splitting on blank lines gives one game per input file.
        String[] games = fixed.split("\n\n");
        assertEquals(3, games.length);
        assertTrue(games[0].contains("[Vulnerable \"None\"]"));
        // Board 1's auction of 1S Pass 2S and four passes gives 2S by North.
        assertTrue(games[0].contains("[Contract \"2S\"]\n[Declarer \"N\"]\n[Result \"8\"]\n[Auction \"N\"]\n"));
        // the fifth trick, led by South, is laid out in seat order from East
        assertTrue(games[0].contains("[Play \"E\"]\nHA H5 H2 H8 \nHK H6 H3 H9 \nHQ H7 H4 HT \nDJ DA D2 D5 \nS7 S4 S2 SA \n*"));
        assertTrue(games[1].contains("[Contract \"3NTX\"]\n[Declarer \"S\"]"));
        assertTrue(games[1].contains("[Play \"W\"]\nCA C2 C5 C8 \nCK C3 C6 C9 \n*"));
        assertTrue(games[2].startsWith("[Board \"2\"]\n[Room \"Open\"]"));
        // A passed-out board gets Contract "Pass" and an empty Declarer.
        assertTrue(games[2].contains("[Contract \"Pass\"]\n[Declarer \"\"]"));

        // input that ends right after the first board's bid lines
        String cut = capture(plaza.substring(0, plaza.indexOf("[Play")).getBytes(), () -> FixPlazaPBN.main(new String[0]));
        assertTrue(cut.endsWith("[Auction \"N\"]\n1S      Pass    2S      Pass    \nPass    Pass    \n"));
    }
}
