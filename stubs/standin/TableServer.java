package standin;

/*
 * Stand-in for the online bridge server that dradatix.Oktty talks to (tty.okbridge.com:9000, not
 * reachable here): a plain table server on 127.0.0.1 speaking the numeric-line protocol that
 * Oktty.run() reads.  It answers login, serve/join (a served table is named after its
 * user), sit; deals its own random boards (ids <table>.<n>, dealer and vulnerability of the
 * duplicate cycle); sends each seated connection its hand, every call and card to everyone at the
 * table, the dummy after the opening lead and a score line after the board; plays the seats no
 * connection holds with standin.Engine's rules (a seat taken after the server has acted for it
 * on a board stays the server's until the next deal: the newcomer watches that board); relays
 * claim/claimrsp, say (as talk lines) and undo; starts the next board on skip, and after the given
 * number of boards sends the "No more ... boards available" message.  Every line read is printed
 * as "<user>> line"; "# ..." lines tell what the server did.  Who joins a table is told to the
 * others there ("14 <user>"), and a join during a board gets the board so far.  No accounts, lobby
 * or persistence.
 *
 *   java -cp target/classes standin.TableServer [port (9000; 0 = any free port) [boards (4) [seed]]]
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TableServer {
    static final Object lock = new Object();
    static final List<Conn> conns = new ArrayList<>();
    static final Map<String, Table> tables = new LinkedHashMap<>();
    static final long MOVE_DELAY = 150;         // ms before a seat of the server acts
    static int boards = 4, nextId;
    static Random random = new Random();
    static long lastLine;                       // last line from a connection not yet seated

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        if (args.length > 1) boards = Integer.parseInt(args[1]);
        if (args.length > 2) random = new Random(Long.parseLong(args[2]));
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        log("# table server on 127.0.0.1:" + server.getLocalPort() + ", " + boards + " boards a table");
        Thread ticker = new Thread(() -> {
            while (true) {
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                synchronized (lock) { for (Table t : tables.values()) t.tick(System.currentTimeMillis()); }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        while (true) {
            Conn c = new Conn(server.accept());
            synchronized (lock) { conns.add(c); }
            new Thread(c).start();
        }
    }

    static void log(String s) { System.out.println(s); System.out.flush(); }

    /** One client connection; its lines are handled one at a time under the lock. */
    static class Conn implements Runnable {
        final Socket socket;
        final BufferedReader in;
        final PrintWriter out;
        final int id = ++nextId;
        String user;
        Table table;
        int seat = -1;
        long joinedAt;
        boolean waiting;                        // sat down after the server acted for the seat: watches until the next deal

        Conn(Socket s) throws IOException {
            socket = s;
            in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            out = new PrintWriter(s.getOutputStream(), true);
        }
        String name() { return user != null ? user : "conn" + id; }
        void send(String line) { out.print(line + "\n"); out.flush(); }

        public void run() {
            try {
                String line;
                while ((line = in.readLine()) != null) synchronized (lock) { handle(this, line); }
            } catch (IOException e) {
            }
            synchronized (lock) { drop(this); }
        }
    }

    static void handle(Conn c, String line) throws IOException {
        log(c.name() + "> " + line);
        String[] w = line.trim().split("\\s+");
        String cmd = w[0].toLowerCase();
        Table t = c.table;
        if (c.seat < 0) lastLine = System.currentTimeMillis();
        if (cmd.equals("login") && w.length > 1) {
            c.user = w[1];
            c.send("16");
        } else if ((cmd.equals("serve") || cmd.equals("join")) && (cmd.equals("serve") || w.length > 1)) {
            String name = cmd.equals("serve") ? c.name() : w[1];
            if (t != null && c.seat >= 0) t.sit(c, -1);
            t = tables.get(name);
            if (t == null) tables.put(name, t = new Table(name));
            if (cmd.equals("serve") && t.host == null) t.host = c;
            if (c.table != t) t.broadcast("14 " + c.name());
            c.table = t;
            c.joinedAt = System.currentTimeMillis();
            c.send("7 0 " + t.names() + " 0");
            if (t.playing) t.catchUp(c);
        } else if (cmd.equals("sit") && t != null && w.length > 1) {
            int s = "NESW".indexOf(Character.toUpperCase(w[1].charAt(0)));
            if (w[1].toLowerCase().startsWith("obs")) s = -1;
            else if (s < 0) return;
            if (s >= 0 && t.conn[s] != null && t.conn[s] != c) c.send("98 3 Seat taken");
            else t.sit(c, s);
        } else if (cmd.equals("say") && w.length > 2) {
            String talk = "25 0 " + c.name() + " " + line.trim().substring(4).trim();
            for (Conn o : conns)
                if (!w[1].startsWith("-") || o == c || w[1].substring(1).equals(o.user)) o.send(talk);
        } else if (cmd.equals("ping") && w.length > 1) {
            c.send("13 " + w[1]);
        } else if (cmd.equals("quit")) {
            c.socket.close();
        } else if (t != null && t.g != null) {
            t.action(c, cmd, w);
        }
    }

    static void drop(Conn c) {
        if (!conns.remove(c)) return;
        log("# " + c.name() + " left");
        Table t = c.table;
        if (t == null) return;
        if (c.seat >= 0) t.conn[c.seat] = null;
        if (t.host == c) t.host = null;
        c.table = null;
        t.broadcast("21 0 " + c.name());
    }

    /** A table: its seats, the board being played and what the server does for empty seats. */
    static class Table {
        final String name;
        final Conn[] conn = new Conn[4];
        Conn host;
        Engine.Game g;
        int board, claimSide = -1, claimNum;
        boolean playing, finished, justUndone;
        long startAt = -1, lastMove, claimAt;

        Table(String name) { this.name = name; }

        void broadcast(String line) { for (Conn c : conns) if (c.table == this) c.send(line); }
        String names() {
            StringBuilder b = new StringBuilder();
            for (Conn c : conn) b.append(b.length() > 0 ? " " : "").append(c == null ? "*" : c.name());
            return b.toString();
        }
        String id() { return name + "." + board; }
        /** 52 digits: the seat holding card i for the cards of the given seats, 9 for the rest. */
        String digits(int... seats) {
            char[] d = new char[52];
            java.util.Arrays.fill(d, '9');
            for (int s : seats) for (int i = 0; i < 52; i++) if ((g.hand[s] >> i & 1) != 0) d[i] = (char) ('0' + s);
            return new String(d);
        }

        void sit(Conn c, int s) {
            if (c.seat >= 0) conn[c.seat] = null;
            c.seat = s;
            if (s >= 0) conn[s] = c;
            c.waiting = s >= 0 && playing && g.nCalls > (s - g.dealer + 4) % 4;
            broadcast("22 " + s + " " + c.name());
            if (s >= 0 && playing) catchUp(c);
        }

        /** The board so far, for a connection that arrives or sits down during it. */
        void catchUp(Conn c) {
            c.send("7 1 " + id() + " 0 " + g.vul + " " + g.dealer);
            if (c.seat >= 0 && !c.waiting) c.send("4 0 " + digits(c.seat));
            for (int i = 0; i < g.nCalls; i++) c.send("2 " + g.calls[i]);
            for (int i = 0; i < g.nCards; i++) {
                c.send("5 " + g.cards[i]);
                if (i == 0 && c.seat != g.dummy()) c.send("4 1 " + digits(g.dummy()));
            }
        }

        /** An empty seat, or one taken after the server had acted for it on this board. */
        boolean serverPlays(int s) { return conn[s] == null || conn[s].waiting; }

        void tick(long now) {
            if (finished) return;
            if (!playing) {
                if (startAt < 0) {                  // the first board waits until everyone who came has sat down
                    boolean seated = false;
                    for (Conn c : conns) {
                        if (c.table == this && c.seat < 0 && now - c.joinedAt < 10000) return;
                        seated |= c.table == this && c.seat >= 0;
                    }
                    if (!seated || now - lastLine < 2500) return;
                    startAt = now;
                }
                if (now < startAt) return;
                if (board >= boards) {
                    log("# " + name + ": no more boards");
                    broadcast("17 0 server No more duplicate boards available");
                    finished = true;
                } else deal(now);
                return;
            }
            if (now - lastMove < MOVE_DELAY) return;
            if (claimSide >= 0) {                   // the opponents of the claimer answer; the server does for empty seats
                if ((serverPlays(1 - claimSide) && serverPlays(3 - claimSide)) || now - claimAt > 30000) {
                    boolean ok = claimNum == 0 || Engine.dd(g, claimSide, Engine.BUDGET) >= claimNum;
                    broadcast("12 " + (ok ? 1 : 0));
                    resolve(ok, now);
                }
            } else if (!g.auctionOver()) {
                int s = g.nextBidder();
                if (serverPlays(s)) call(Engine.chooseCall(g, s).call, now);
            } else {
                int s = g.nextPlayer();
                if (serverPlays(s == g.dummy() ? g.declarer() : s)) card(Engine.chooseCard(g, s), now);
            }
        }

        void deal(long now) {
            board++;
            g = new Engine.Game();
            g.dealer = (board - 1) % 4;
            int i = (board - 1) % 16;
            g.vul = (i + i / 4) % 4;
            List<Integer> deck = new ArrayList<>();
            for (int c = 0; c < 52; c++) deck.add(c);
            Collections.shuffle(deck, random);
            for (int c = 0; c < 52; c++) g.hand[c / 13] |= 1L << deck.get(c);
            playing = true; justUndone = false; claimSide = -1; lastMove = now;
            log("# board " + id() + ", dealer " + Engine.NAMES[g.dealer] + ", vul " + new String[] {"None", "NS", "EW", "Both"}[g.vul]
                + ": N " + Engine.handString(g.hand[0]) + " E " + Engine.handString(g.hand[1])
                + " S " + Engine.handString(g.hand[2]) + " W " + Engine.handString(g.hand[3]));
            for (Conn c : conns) if (c.table == this) { c.waiting = false; catchUp(c); }
        }

        void call(int k, long now) {
            g.addCall(k);
            justUndone = false; lastMove = now;
            broadcast("2 " + k);
            if (g.passedOut()) endBoard(now);
            else if (g.auctionOver()) {
                log("# " + id() + ": " + Engine.callName(g.lastBid()) + (g.doubled() == 1 ? "X" : g.doubled() == 2 ? "XX" : "") + " by " + Engine.NAMES[g.declarer()]);
                broadcast("7 2 " + g.declarer() + " 0 0");
            }
        }

        void card(int c, long now) {
            g.addCard(c);
            justUndone = false; lastMove = now;
            broadcast("5 " + c);
            if (g.nCards == 1) for (Conn o : conns) if (o.table == this && o.seat != g.dummy()) o.send("4 1 " + digits(g.dummy()));
            if (g.playOver()) endBoard(now);
        }

        /** bid, play, claim, claimrsp, undo, skip from a connection at this table. */
        void action(Conn c, String cmd, String[] w) {
            long now = System.currentTimeMillis();
            if (cmd.equals("skip") && (c == host || host == null)) {
                log("# " + id() + (playing ? " skipped" : ": skip"));
                playing = false;
                startAt = now + 1000;
            }
            if (!playing) return;
            if (cmd.equals("undo") && claimSide < 0) {            // from anyone at the table, e.g. a person with nc
                if (justUndone) log("# " + id() + ": undo taken as agreement to the last one");
                else if (g.nCalls > 0) {
                    g.undo();
                    justUndone = true; lastMove = now;
                    broadcast("9");
                }
            }
            if (c.seat < 0 || c.waiting) return;
            if (cmd.equals("bid") && w.length > 1) {
                if (g.auctionOver() || g.nextBidder() != c.seat) c.send("98 20 Not your turn");
                else if (!g.isLegalCall(Engine.parseCall(w[1]))) c.send("98 12 Illegal call " + w[1]);
                else call(Engine.parseCall(w[1]), now);
            } else if (cmd.equals("play") && w.length > 1) {
                int s = g.auctionOver() ? g.nextPlayer() : -1;
                if (s < 0 || claimSide >= 0 || (s == g.dummy() ? g.declarer() : s) != c.seat) c.send("98 20 Not your turn");
                else if (!g.isLegalCard(Engine.parseCard(w[1]))) c.send("98 12 Illegal play " + w[1]);
                else card(Engine.parseCard(w[1]), now);
            } else if (cmd.equals("claim") && g.auctionOver() && claimSide < 0) {
                int side = c.seat % 2, left = g.tricksLeft(), won = g.tricksWon(side);
                int num = w.length > 1 ? Math.max(0, Math.min(left, Integer.parseInt(w[1]) - won)) : left;
                claimSide = side; claimNum = num; claimAt = now; lastMove = now;
                broadcast("11 " + num + " " + (won + num));
            } else if (cmd.equals("claimrsp") && w.length > 1) {
                boolean yes = w[1].equalsIgnoreCase("yes");
                broadcast("12 " + (yes ? 1 : 0));
                if (claimSide >= 0 && c.seat % 2 != claimSide) resolve(yes, now);
            }
        }

        void resolve(boolean accepted, long now) {
            log("# " + id() + ": claim of " + claimNum + " by " + (claimSide == 0 ? "NS" : "EW") + (accepted ? " accepted" : " declined"));
            if (accepted) {
                g.claim(claimSide, claimNum);
                broadcast("4 2 " + digits(0, 1, 2, 3));
                endBoard(now);
            }
            claimSide = -1;
            lastMove = now;
        }

        void endBoard(long now) {
            int ns = 0, tricks = 0;
            String contract = "PASS";
            if (!g.passedOut()) {
                int d = g.declarer();
                tricks = g.tricksWon(d % 2);
                boolean vul = (g.vul & (d % 2 == 0 ? 1 : 2)) != 0;
                ns = score(Engine.level(g.lastBid()), g.trump(), g.doubled(), vul, tricks) * (d % 2 == 0 ? 1 : -1);
                contract = Engine.callName(g.lastBid()) + (g.doubled() == 1 ? "X" : g.doubled() == 2 ? "XX" : "") + "-" + "NESW".charAt(d);
            }
            int imps = imps(Math.abs(ns)) * Integer.signum(ns);
            log("# " + id() + ": " + contract + ", " + tricks + " tricks, NS " + ns);
            broadcast("31 " + id() + " " + ns + " " + imps + " " + contract + " " + (-ns) + " " + (-imps) + " " + tricks);
            playing = false;
            startAt = now + 1500;
        }
    }

    /** Duplicate score for the declaring side. */
    static int score(int level, int denom, int dbl, boolean vul, int tricks) {
        int mult = dbl == 0 ? 1 : dbl == 1 ? 2 : 4;
        if (tricks < level + 6) {
            int down = level + 6 - tricks, s = 0;
            if (dbl == 0) return -down * (vul ? 100 : 50);
            for (int i = 1; i <= down; i++) s += vul ? (i == 1 ? 200 : 300) : (i == 1 ? 100 : i <= 3 ? 200 : 300);
            return -s * mult / 2;
        }
        int base = (denom < 2 ? 20 * level : 30 * level + (denom == 4 ? 10 : 0)) * mult, over = tricks - level - 6;
        int s = base + (base >= 100 ? (vul ? 500 : 300) : 50) + (dbl == 0 ? 0 : 25 * mult);
        if (level == 6) s += vul ? 750 : 500;
        if (level == 7) s += vul ? 1500 : 1000;
        return s + over * (dbl == 0 ? (denom < 2 ? 20 : 30) : (vul ? 100 : 50) * mult);
    }

    static int imps(int points) {
        int[] steps = {20, 50, 90, 130, 170, 220, 270, 320, 370, 430, 500, 600, 750, 900, 1100, 1300, 1500, 1750, 2000, 2250, 2500, 3000, 3500, 4000};
        int i = 0;
        while (i < steps.length && points >= steps[i]) i++;
        return i;
    }
}
