/*
 * Drives one Oktty robot connection from the server's side. connect() lets a fresh Oktty dial a
 * loopback listener that all tests share, seats it North as gib1 and runs it on a daemon thread.
 * send() then writes protocol lines for it to parse, and line() reads what it writes back. Events
 * it forwards to its player collect in events, which take() polls with a five-second limit so that
 * a missing event fails instead of hanging. The later tests exercise Watchdog, ServerList and
 * GibProcess directly, the last with a shell script in a temp directory set as Config.GIB_COMMAND.
 */
package dradatix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the robot's jobs rest on, in this process: Oktty seated North against a scripted server socket
 * (message parsing, the action queue, claims, undo, skip), the Watchdog, ServerList, and the engine's claim lines.
 */
class TableRulesTest {
    static final String HOSTS = RobotTest.HOSTS;    // maps the server's host name, before any look-up
    static final List<Socket> keep = new ArrayList<>();   // an Oktty whose connection closes exits the JVM
    static ServerSocket fake;

    final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<>();    // what Oktty gives its player
    /**
     * Counts calls to the stub Dradatix's reset(); the skip test polls it to see that a skip
     * request reached reset.
     */
    final AtomicInteger resets = new AtomicInteger();
    /**
     * Value the stub reset() returns; the skip test sets it false and then calls wakeUp() before
     * it expects the skip lines.
     */
    boolean resetAtOnce = true;
    Oktty o;
    BufferedReader from;
    PrintWriter to;

    /**
     * Records every event from either addEvent overload into events and ignores the rest;
     * version() supplies the number that appears in the greeting checked in the first test.
     */
    final Player player = new Player() {
        public void addServer(Server s, Direction d) { }
        public String version() { return "0.9"; }
        public void addEvent(Server s, Event e) { events.add(e); }
        public void addEvent(Server s, Direction d, Event e) { events.add(e); }
        public void stop() { }
    };

    /** A fresh Oktty seated North, its connection held by this test as the server. */
    void connect() throws IOException {
        // The listener is static and made only once, so each test's Oktty dials the same loopback
        // port 9000; only free() closes it, after all tests.
        if (fake == null)
            fake = new ServerSocket(9000, 5, InetAddress.getByName("127.0.0.1"));
        // accept() below can return only because this constructor opens the connection, since the
        // Oktty's own thread is not started until later; the backlog of 5 holds the connection
        // until it is accepted.
        o = new Oktty(new Dradatix() {
            public boolean reset() { resets.incrementAndGet(); return resetAtOnce; }
        }, new Thread());
        Socket s = fake.accept();
        keep.add(s);
        // A five-second read limit makes line() throw instead of blocking forever when the Oktty
        // writes nothing.
        s.setSoTimeout(5000);
        from = new BufferedReader(new InputStreamReader(s.getInputStream()));
        to = new PrintWriter(s.getOutputStream(), true);
        // These fields are set before t.start(), so the run thread sees them from its first step.
        o.username = "gib1";
        o.serving = true;
        o.announce = new Announce(o, player);
        o.setPlayer(player);
        Thread t = new Thread(o);
        t.setDaemon(true);
        t.start();
        // The opening server line naming gib1, sent once the Oktty is reading; every test starts
        // from this state.
        send("22 0 gib1");
    }

    @AfterAll
    static void free() throws IOException {
        if (fake != null) fake.close();
    }

    /**
     * Each line ends with a bare newline and the batch is flushed once, so several lines can reach
     * the Oktty in one write.
     */
    void send(String... lines) { for (String l : lines) to.print(l + "\n"); to.flush(); }
    String line() throws IOException { return from.readLine(); }
    /**
     * Waits up to five seconds for the next forwarded event and fails the test if none comes.
     */
    Event take() throws InterruptedException {
        Event e = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(e, "no event for the player");
        return e;
    }
    /**
     * The next event must be a DirectedCall with this text and seat; any other event type fails
     * with a ClassCastException.
     */
    void assertCall(String call, Direction by) throws InterruptedException {
        DirectedCall c = (DirectedCall) take();
        assertEquals(call, c.toString());
        assertEquals(by, c.getDirection());
    }

    /** Board id, vulnerable East-West: North holds the clubs. */
    void startBoard(String id, int dealer) throws InterruptedException {
        // Sends a board header and then a deal; the Oktty must forward exactly four events in this
        // order: board id, dealer as a Direction, vulnerability, North's hand.
        send("7 1 " + id + " 0 2 " + dealer, "4 0 0000000000000" + "9".repeat(39));
        assertEquals(id, take().toString());
        assertEquals(new Direction(dealer), take());
        assertEquals(Vulnerability.EW, take());
        assertEquals("...AKQJT98765432", take().toString());
        o.add(new BoardID(id));             // the player's answer unlocks its actions
    }

    @Test
    void linesReachTheBoardAndThePlayerWithTheirSeats() throws Exception {
        connect();
        send("x 1", "", "2", "5 1 2", "7 1 t.1 0", "4 0 0123");    // not numeric, wrong counts, bad hand: ignored
        // Dealer 3 makes West call first, so the four calls below come back as West, North, East,
        // South.
        startBoard("t.1", 3);
        send("2 0", "2 3", "2 37", "2 1");
        assertCall("P", Direction.WEST);
        assertCall("1C", Direction.NORTH);
        assertCall("7N", Direction.EAST);
        assertCall("X", Direction.SOUTH);
        o.announce.mute = false;            // a served table greets a newcomer and offers a seat
        send("14 bob");
        // line() reads only the first line of the greeting.
        assertEquals("say -bob Hi.  gib2 and I are robots running version 0.9 of GIB,", line());
    }

    @Test
    void oneActionOnTheWireConfirmedByItsEchoAndRetriedOnError() throws Exception {
        connect();
        startBoard("t.1", 0);
        // Two actions are queued at once; the second waits until the first has been echoed.
        o.add(new Call("1C"));
        o.add(new ClaimResponse(false));
        assertEquals("bid 1C", line());
        send("98 3 Seat taken", "98 12 Illegal call");     // only 12 and 20 resend the head
        assertEquals("bid 1C", line());
        send("2 3");                                       // the echo confirms, the next action goes
        assertEquals("claimrsp no", line());
        send("12 0");                                      // our own answer is not handed back
        // The BoardID added last decides which board later actions belong to.
        o.add(new BoardID("t.0"));
        o.add(new Call("P"));                              // made for another board: dropped
        o.add(new BoardID("t.1"));
        o.add(new Call("X"));
        assertEquals("bid X", line());
        // The player receives the table's echo of our 1C, and nothing else arrives within 300 ms.
        assertCall("1C", Direction.NORTH);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void undoClaimsAndConcessions() throws Exception {
        connect();
        startBoard("t.1", 0);
        send("2 3", "9");                   // our 1C undone: we agree
        assertCall("1C", Direction.NORTH);
        assertTrue(take() instanceof Undo);
        assertEquals("undo", line());
        send("2 3", "2 0", "2 0", "2 0");   // 1C by North, East leads
        // Discards the four calls just echoed.
        for (int i = 0; i < 4; i++) take();
        send("11 3 9");                     // East claims 3 more, 9 in all
        // For "11 3 9" the claim reads 3 tricks, 9 in all, and 13 left, because no card has been
        // played yet.
        Claim c = (Claim) take();
        assertEquals(3, c.numTricks());
        assertEquals(9, c.totalTricks());
        assertEquals(13, c.tricksLeft());
        assertFalse(c.all());
        // A claim of 13 with 13 in all counts as a claim of all.
        send("11 13 13");
        assertTrue(((Claim) take()).all());
        send("11 0 7");                     // a concession is accepted at once
        assertEquals("claimrsp yes", line());
        send("12 1", "12 1");               // our echo, then the table's answer
        assertTrue(((ClaimResponse) take()).accepted());
        send("5 51");                       // East leads SA; South (our side) is next
        assertEquals(Direction.EAST, ((DirectedCard) take()).getDirection());
        send("11 5 5");                     // our side's claim is not handed to the player
        // Claim() with no count is written as plain claim, and Claim(9) as claim 9.
        o.add(new Claim());
        assertEquals("claim", line());
        send("11 12 12");                   // its echo
        o.add(new Claim(9));
        assertEquals("claim 9", line());
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void skipWaitsForTheResetAndLaterInTheAuctionNeedsAsking() throws Exception {
        connect();
        startBoard("t.1", 0);
        resetAtOnce = false;                // another connection of the robot resets later
        send("25 0 bob all simon says skip");
        // Polls 50 times at 100 ms, about five seconds, for the Oktty thread to call reset().
        for (int i = 0; i < 50 && resets.get() == 0; i++) Thread.sleep(100);
        assertEquals(1, resets.get());
        // With reset returning false, the skip lines come only after wakeUp().
        o.wakeUp();
        assertEquals("say all Skipping...", line());
        assertEquals("skip", line());
        resetAtOnce = true;
        // With resetAtOnce true again, the second skip below goes out without wakeUp().
        startBoard("t.2", 0);
        send("2 3", "2 0", "2 0", "2 0");                  // past the first round
        send("25 0 bob all simon says skip");             // warned (silently: not a served table's announcer)
        // The repeated request is the one acted on, and it calls reset a second time.
        send("25 0 bob all simon says skip");
        assertEquals("say all Skipping...", line());
        assertEquals("skip", line());
        assertEquals(2, resets.get());
    }

    @Test
    void aQuietTableHearsWhoIsHung() throws Exception {
        connect();
        send("7 0 gib1 bob carl dave 0");               // at the table, every seat taken
        startBoard("t.1", 0);
        // Patience is cut so that the hung message arrives well inside line()'s five-second read
        // limit.
        o.watchdog.patience = 300;
        assertEquals("say all I think I've hung.  If so, skipping this hand might fix me.", line());
        send("2 3");                                    // now East, an opponent, keeps us waiting
        String l;
        while ((l = line()).startsWith("say all ")) ;
        assertEquals("PING bob", l);
        // Stopped so that the watchdog does not keep writing after the test ends.
        o.watchdog.stop();
    }

    @Test
    void watchdogAsksAfterPatienceAndStopDisarmsUntilActivity() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Counts areWeHung() calls and ignores every other call.
        Watchdog w = new Watchdog(new OnlineServer() {
            public void areWeHung() { asked.incrementAndGet(); }
            public void setPlayer(Player p) { }
            public void add(Event e) { }
            public void sayLobby(String[] s) { }
            public void sayLobby(String s) { }
            public void sayAll(String[] s) { }
            public void sayAll(String s) { }
            public void sayPlayer(String u, String[] s) { }
            public void sayPlayer(String u, String s) { }
        });
        w.patience = 200;
        // resetTimer() arms the watchdog; right after it, the patience has not yet passed.
        w.resetTimer();
        assertFalse(w.weAreHung());
        // 1600 leaves ample time past the patience of 200 for the watchdog to report and ask.
        Thread.sleep(1600);
        assertTrue(w.weAreHung());
        assertTrue(asked.get() >= 1);
        // After stop() and 50 ms to settle, the count must stay fixed for a full second while
        // weAreHung() stays false.
        w.stop();
        Thread.sleep(50);
        int n = asked.get();
        Thread.sleep(1000);
        assertEquals(n, asked.get());
        assertFalse(w.weAreHung());
        // resetTimer() arms it again, and asking resumes within a second.
        w.resetTimer();
        Thread.sleep(1000);
        assertTrue(asked.get() > n);
    }

    @Test
    void serverListPrimaryAndBoardReadiness() {
        // The first server added is primary. Here newBoard is true only the first time a server
        // reports a board, and everyoneReady turns true once both servers have reported the
        // current one; a new board clears it.
        ServerList l = new ServerList();
        Server a = new FakeServer(), b = new FakeServer();
        l.addServer(a, Direction.NORTH);
        l.addServer(b, Direction.SOUTH);
        assertTrue(l.isPrimary(a));
        assertFalse(l.isPrimary(b));
        assertSame(b, l.getServer(Direction.SOUTH));
        assertNull(l.getServer(Direction.EAST));
        assertEquals(Direction.SOUTH, l.getDirection(b));
        assertTrue(l.newBoard(a, new BoardID("t.1")));
        assertFalse(l.everyoneReady());
        assertFalse(l.newBoard(a, new BoardID("t.1")));
        assertTrue(l.newBoard(b, new BoardID("t.1")));
        assertTrue(l.everyoneReady());
        assertTrue(l.newBoard(a, new BoardID("t.2")));
        assertFalse(l.everyoneReady());
    }

    /** A table connection that records what the engine side sends it. */
    static class FakeServer extends Server {
        final LinkedBlockingQueue<Event> got = new LinkedBlockingQueue<>();
        public void add(Event e) { got.add(e); }
        public void sayAll(String s) { }
        /**
         * Returns null when nothing arrives within five seconds, so a missing event surfaces as an
         * exception in the caller.
         */
        Event take() throws InterruptedException { return got.poll(5, TimeUnit.SECONDS); }
    }

    @Test
    void engineClaimsAndConcessionsGoToTheTable(@TempDir Path dir) throws Exception {
        // The script prints three engine lines and then reads stdin to its end, so the process
        // stays alive until stop().
        Path engine = dir.resolve("engine");
        Files.writeString(engine, "#!/bin/sh\necho 'I claim as North'\n"
            + "echo 'I concede all remaining tricks, for a total of 7.'\necho 'Claim declined'\nexec cat >/dev/null\n");
        assertTrue(engine.toFile().setExecutable(true));
        FakeServer n = new FakeServer(), s = new FakeServer();
        ServerList l = new ServerList();
        l.addServer(n, Direction.NORTH);
        l.addServer(s, Direction.SOUTH);
        // The shared Config value is saved here and restored in finally, so other tests keep the
        // real command.
        String command = Config.GIB_COMMAND;
        Config.GIB_COMMAND = engine.toString();
        GibProcess gib = new GibProcess(l, new GibState());
        try {
            gib.newBoard(new BoardID("t.1"));
            assertTrue(((Claim) n.take()).all());               // "claim" from North's connection
            assertEquals(7, ((Claim) n.take()).totalTricks());  // "claim 7" from every connection
            assertEquals(7, ((Claim) s.take()).totalTricks());
            // Claim declined reaches both connections as a refused ClaimResponse.
            assertFalse(((ClaimResponse) n.take()).accepted());
            assertFalse(((ClaimResponse) s.take()).accepted());
        } finally {
            Config.GIB_COMMAND = command;
            gib.stop();
        }
    }

    @Test
    void engineDoubleDummyLinesKeepTheirSeat(@TempDir Path dir) throws Exception {
        // The line with no seat yields no event before North's, so North receives East's line and
        // then North's, each rewritten with more and a full stop.
        Path engine = dir.resolve("engine");
        Files.writeString(engine, "#!/bin/sh\necho 'East can take 9 tricks'\necho 'can take trick'\n"
            + "echo 'North can take 8 tricks'\nexec cat >/dev/null\n");
        assertTrue(engine.toFile().setExecutable(true));
        FakeServer n = new FakeServer();
        ServerList l = new ServerList();
        l.addServer(n, Direction.NORTH);
        String command = Config.GIB_COMMAND;
        // GIB_GPF is saved with the command and restored in finally.
        boolean gpf = Config.GIB_GPF;
        Config.GIB_COMMAND = engine.toString();
        Config.GIB_GPF = true;              // the desktop game's mode, where the analysis is read
        GibProcess gib = new GibProcess(l, new GibState());
        try {
            gib.newBoard(new BoardID("t.1"));
            assertEquals("East can take 9 more tricks.", String.valueOf(n.take()));
            assertEquals("North can take 8 more tricks.", String.valueOf(n.take()));
        } finally {
            Config.GIB_COMMAND = command;
            Config.GIB_GPF = gpf;
            gib.stop();
        }
    }
}
