package dradatix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.*;

/**
 * Jobs A1-A13 and B1 started as their users start them: the stand-in server and each robot as a process
 * (stubs/bin first on PATH, the server's host name mapped by stubs/hosts), and a person at the table on a
 * socket, as with nc. Robots run side by side at their own tables; the checks read the server's log.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)     // the runs started at first are checked last
class RobotTest {
    static final Path ROOT = Paths.get(System.getProperty("basedir", "../..")).toAbsolutePath().normalize();
    static final String HOSTS = ROOT.resolve("stubs/hosts").toString();
    static {    // before anything in this JVM looks up a host (TableRulesTest's robot connects by name)
        System.setProperty("jdk.net.hosts.file", HOSTS);
    }
    static final List<Proc> procs = new ArrayList<>();
    static Proc server, gib1, meadow;

    /** A java process in its own temporary folder, its output lines collected. */
    static class Proc {
        final Path dir = Files.createTempDirectory("robot");
        final List<String> out = Collections.synchronizedList(new ArrayList<>());
        final Process p;

        Proc(String... args) throws IOException {
            List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.net.hosts.file=" + HOSTS, "-cp", ROOT.resolve("target/classes").toString()));
            cmd.addAll(Arrays.asList(args));
            ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true);
            pb.environment().put("PATH", ROOT.resolve("stubs/bin") + File.pathSeparator + System.getenv("PATH"));
            p = pb.start();
            procs.add(this);
            Thread t = new Thread(() -> {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String l; (l = r.readLine()) != null; ) out.add(l);
                } catch (IOException e) {
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /** Index of the first line at or after from in which regex is found; waits up to secs. */
        int await(String regex, int from, int secs) throws InterruptedException {
            Pattern re = Pattern.compile(regex);
            for (long end = System.currentTimeMillis() + 1000L * secs; ; Thread.sleep(100)) {
                synchronized (out) {
                    for (int i = from; i < out.size(); i++) if (re.matcher(out.get(i)).find()) return i;
                }
                if (System.currentTimeMillis() > end) fail("no line /" + regex + "/ after line " + from + " in " + secs + " s");
            }
        }
        int await(String regex) throws InterruptedException { return await(regex, 0, 120); }
        long count(String regex) {
            Pattern re = Pattern.compile(regex);
            synchronized (out) { return out.stream().filter(l -> re.matcher(l).find()).count(); }
        }
        int exit(int secs) throws InterruptedException {
            assertTrue(p.waitFor(secs, TimeUnit.SECONDS), () -> "still running after " + secs + " s: "
                + String.join("\n", out.subList(Math.max(0, out.size() - 40), out.size())));
            return p.exitValue();
        }
        void kill() { p.descendants().forEach(ProcessHandle::destroy); p.destroy(); }
    }

    /** A person at the table, as with nc. */
    static class Person implements Closeable {
        final Socket s = new Socket("127.0.0.1", 9000);
        final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        final PrintWriter out = new PrintWriter(s.getOutputStream(), true);

        Person(String user) throws IOException {
            s.setSoTimeout(60000);
            send("login " + user + " x");
            while (!in.readLine().equals("16")) ;
        }
        void send(String line) { out.print(line + "\n"); out.flush(); }
        /** The next line from the server, or null after ms of silence. */
        String read(int ms) throws IOException {
            s.setSoTimeout(ms);
            try { return in.readLine(); } catch (SocketTimeoutException e) { return null; }
        }
        public void close() throws IOException { s.close(); }
    }

    @BeforeAll
    static void start() throws Exception {
        server = new Proc("standin.TableServer", "9000", "3", "7");
        server.await("^# table server", 0, 20);
        gib1 = new Proc("dradatix.Main", "gib1", "N");
        meadow = new Proc("standin.MeadowRobot", "mead1", "N");
    }

    @AfterAll
    static void stop() throws Exception {
        for (Proc p : procs) p.kill();
        server.p.waitFor(20, TimeUnit.SECONDS);
    }

    /** A1, A3, A8, A10, A12, A13: Main gib1 N serves, plays three whole boards, then leaves and exits 0. */
    @Test
    @Order(4)
    void servesPlaysWholeBoardsAndStopsWhenTheBoardsRunOut() throws Exception {
        assertEquals(0, gib1.exit(300));
        assertEquals("0 No more boards", Files.readString(gib1.dir.resolve("stop")));
        int i = server.await("^conn\\d+> login gib1 ");
        server.await("^gib1> say lurk ", i, 0);
        for (String l : new String[] {"serve public comp", "settable note GIB demonstration table",
                                      "settable scoring imp", "sit North", "say all gib2 and I are robots"})
            i = server.await("^gib1> " + l, i, 0);
        for (int b = 1; b <= 3; b++)
            i = server.await("^# gib1\\." + b + ": .* tricks, NS ", i, 0);
        server.await("^gib1> sit obs", server.await("^# gib1: no more boards", i, 0), 0);
        assertTrue(server.count("^gib1> bid ") >= 3);
        assertEquals(0, gib1.count("AM_UNDOC_ERROR"), "the server refused a call or card");
        gib1.await("^Version is 0\\.9$", 0, 0);                          // from the engine's first line
        gib1.await("writing hand record to logfile", 0, 0);
    }

    /** A2 during a board: gib7 sits East at gib1's table in the play, after the server's calls for East; it watches that board and plays the next. */
    @Test
    @Order(0)
    void aRobotThatSitsDownDuringABoardPlaysOn() throws Exception {
        int i = server.await("^# gib1\\.[12]: .* by ", 0, 120);
        int k = Integer.parseInt(server.out.get(i).substring(7, 8));
        Proc r = new Proc("dradatix.Main", "gib7", "E", "gib1");
        i = server.await("^gib7> sit East", i, 30);
        assertTrue(server.await("^# gib1\\." + k + ": .* tricks, NS ", 0, 120) > i, "sat down during the play");
        server.await("^# gib1\\." + (k + 1) + ": .* tricks, NS ", i, 120);
        assertTrue(server.count("^gib7> (bid|play) ") > 0);
        assertEquals(0, r.count("AM_UNDOC_ERROR") + gib1.count("AM_UNDOC_ERROR"), "the server refused a call or card");
    }

    /** A2, A4, A7: gib4 joins gib3's table; one skip from a person resets the shared engine once; talk commands. */
    @Test
    @Order(1)
    void twoRobotsJoinSkipAndObeyTableTalk() throws Exception {
        Proc r = new Proc("dradatix.Main", "gib3", "N", "gib4", "E");
        int i = server.await("^gib4> join gib3");
        server.await("^gib4> sit East", i, 30);
        try (Person admin = new Person("admin1")) {
            i = server.await("^# board gib3\\.1", i, 60);
            admin.send("say -gib3 simon says skip");           // said to each robot (a plain "say all" reaches every table here)
            admin.send("say -gib4 simon says skip");
            i = server.await("^# gib3\\.1 skipped", server.await("^gib3> skip", i, 30), 5);
            r.await("gib3: done with reset process");
            r.await("gib4: done with reset process");
            assertEquals(1, r.count("^resetting the GIB"));
            assertEquals(1, r.count("^not resetting the GIB"));
            i = server.await("^# board gib3\\.2", i, 30);
            server.await("^gib3> bid ", i, 60);
            server.await("^gib4> bid ", i, 60);
            admin.send("say -gib3 simon says clear");
            server.await("^gib3> settable scoring clear", i, 30);
            admin.send("say -gib3 simon says disc");
            server.await("^gib3> say all We don't seem to be hung", i, 30);
            admin.send("say -gib3 gib3: settable note hello");
            server.await("^gib3> settable note hello", i, 30);
            admin.send("say -gib3 simon says bye");
            i = server.await("^gib3> say all Last hand for me", i, 30);
            assertEquals(0, r.exit(120));
            server.await("^gib3> sit obs", server.await("^# board gib3\\.3", i, 0), 0);
            assertEquals("2 Received byebye message", Files.readString(r.dir.resolve("stop")));
        }
    }

    /** A5, A6: a person holding an East-West seat undoes the robot's call, then claims; the robot agrees to the undo and answers the claim. */
    @Test
    @Order(2)
    void undoAndClaimFromTheTable() throws Exception {
        Proc r = new Proc("dradatix.Main", "gib6", "N");
        server.await("^gib6> sit North");
        try (Person pat = new Person("pat")) {
            pat.send("join gib6");
            pat.send("sit East");                  // the server now waits for pat at East
            Bidding b = null;
            Playing p = null;
            Direction seat = Direction.EAST, decl = null;
            boolean undone = false, claimed = false;
            for (long end = System.currentTimeMillis() + 150000; server.count("^gib6> claimrsp ") == 0; ) {
                assertTrue(System.currentTimeMillis() < end, "no claim answered");
                String line = pat.read(700);
                String[] w = line == null ? new String[] {""} : line.split(" ");
                if (line == null) {                 // silence: the server waits for pat
                    if (p == null && b != null && b.next().equals(seat)) {
                        pat.send(b.length() < 4 ? "bid 7N" : "bid P");     // East declares
                    } else if (p != null && !claimed
                               && (p.next().equals(seat) || seat.equals(decl) && p.next().equals(seat.partner()))) {
                        pat.send("claim");
                        claimed = true;
                    }
                } else if (line.startsWith("7 1 ")) {    // a new board, or the board so far after sitting down
                    b = new Bidding(new Dealer(Integer.parseInt(w[5])));
                    p = null;
                } else if (w[0].equals("2")) {
                    b.bid(new Call(Integer.parseInt(w[1])));
                    if (!undone) {                       // North's first call of board 1
                        pat.send("undo");
                        undone = true;
                    }
                    if (b.isDone() && !b.contract().isPassout()) {
                        p = new Playing(b.contract());
                        decl = b.contract().declarer();
                    }
                } else if (w[0].equals("9")) {
                    b.undo();
                } else if (w[0].equals("5")) {
                    p.play(new Card(Integer.parseInt(w[1])));
                }
            }
            pat.send("sit obs");
        }
        int i = server.await("^pat> undo");
        server.await("^# gib6\\.1: undo taken as agreement", server.await("^gib6> undo", i, 0), 0);
        server.await("^gib6> claimrsp (yes|no)", server.await("^pat> claim", i, 0), 0);
        r.kill();
    }

    /** A11, and A7's restart: MP mode starts the engine with -J and sets no IMP scoring; an admin's "simon says restart" ends it with 0. */
    @Test
    @Order(3)
    void matchpointsAndRestart() throws Exception {
        Proc r = new Proc("dradatix.Main", "MP", "gib5", "N");
        server.await("^gib5> sit North", server.await("^gib5> settable note "), 30);
        assertEquals(0, server.count("^gib5> settable scoring"));
        r.await("making new process: bridge .* -J$");
        try (Person admin = new Person("admin2")) {
            admin.send("say -gib5 simon says restart");
            assertEquals(0, r.exit(30));
        }
    }

    /** B1: new Okmeadow(new String[] {"mead1", "N"}) serves a table and plays two whole boards, its calls and cards legal. */
    @Test
    @Order(5)
    void okmeadowPlaysWholeBoards() throws Exception {
        int i = server.await("^mead1> sit North");
        i = server.await("^# mead1\\.1: .* tricks, NS ", i, 120);
        server.await("^# mead1\\.2: .* tricks, NS ", i, 120);
        assertTrue(server.count("^mead1> bid ") >= 2);
        assertEquals(0, meadow.count("AM_UNDOC_ERROR"), "the server refused a call or card");
    }
}
