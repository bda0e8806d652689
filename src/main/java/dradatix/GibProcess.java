/*
 * Runs GIB as a child process and turns the lines it prints into events for the servers. The
 * constructor starts a reader thread at once. newBoard launches a fresh process for each board,
 * and run() polls its output, sending each line to a parser chosen by its prefix. The parsers
 * queue GIB's own bids and plays and the pending prompt in GibState, and add calls, cards, hints,
 * claims and analysis to the servers from ServerList. newBoard, destroyProcess and the parsing
 * step in run() share this object's lock, so streams are never swapped while a line is being
 * handled; a result line shuts the process down until the next newBoard.
 */
package dradatix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The reader thread exists before any process does; run() idles until newBoard sets the input
 * stream.
 */
class GibProcess implements Runnable {
    /**
     * Parsers record GIB's real bids and plays here so their echoes from the servers can be
     * recognised, and set which prompt GIB is waiting on.
     */
    private GibState state;
    /**
     * Maps seats to servers, and supplies the seats GIB is told to play.
     */
    private ServerList serverList;
    private Process process;
    /**
     * Null whenever no process is running; run() checks this before every read.
     */
    private BufferedReader in;
    private BufferedWriter out;
    private GibEngine engine;
    private Thread thread;
    /**
     * GPF mode only: a call GIB made that is held back until its explanation line arrives, with
     * pendingCallServer as the server that will receive it.
     */
    Call pendingCall;
    Server pendingCallServer;

    /**
     * Replaces any running process with a new one for board id; synchronized so the reader loop
     * cannot be parsing a line from the old process while the streams change.
     */
    synchronized void newBoard(BoardID id)
            throws IOException {
        this.destroyProcess();
        // a call still held for its explanation belongs to the old board
        pendingCall = null;
        // For servers playing N and S this gives GIB_COMMAND + " -NS"; trace logging appends " -tf
        // <dir>/<id>" outside GPF mode, and matchpoints appends " -J".
        String cmd = Config.GIB_COMMAND
                + " -" + getDirectionOptions();
        if (Config.GIB_TRACE_LOGGING && !Config.GIB_GPF) {
            cmd += " -tf " + Config.GIB_TRACE_DIRECTORY
                + File.separator + id;
        }
        /* No precautions taken against backslashes in input string "id" */
        if (Global.matchpoints)
            cmd += " -J" ;
        debug("making new process: " + cmd);
        // Runtime.exec(String) splits cmd on whitespace into separate arguments.
        process = Runtime.getRuntime().exec(cmd);
        in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
        out = new BufferedWriter(new OutputStreamWriter(
                    process.getOutputStream()));
        // In GPF mode the options are also written to GIB's input: everything after the first
        // space of cmd, such as "-NS -J".
        if (Config.GIB_GPF) {
            write(cmd.substring(cmd.indexOf(" ")).trim());
        }
    }

    private String getDirectionOptions() {
        // the N/E/S/W directions in the server list are the ones
        // GIB plays; "Z" if there are none.
        Enumeration e = serverList.directions();
        StringBuffer buf = new StringBuffer();
        while (e.hasMoreElements()) {
            Direction direction = (Direction) e
                .nextElement();
            // Only the four seat letters are kept; any other direction in the list is skipped.
            if ("NESW".indexOf(direction.toChar()) != -1) {
                buf.append(direction.toChar());
            }
        }
        if (buf.length() > 0) {
            return buf.toString();
        }
        return "Z";
    }

    /**
     * Sends several quit lines, allows a second for GIB to exit, then kills it; in and out are
     * cleared even with no process, so write() then returns false and run() idles.
     */
    private synchronized void destroyProcess() {
        if (process != null) {
            debug("destroying old process");
            try {
                write("q\nq\nq\nq\nq\n-qd\n");
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {}
            process.destroy();
            process = null;
        }
        in = null;
        out = null;
    }

    /**
     * Shuts GIB down first, then halts the reader thread.
     */
    void stop() {
        this.destroyProcess();
        thread.stop();
    }

    /**
     * Appends the newline and flushes so GIB sees the line at once; returns false with no open
     * process or on a failed write, and logs only writes that succeed.
     */
    boolean write(String s) {
        if (out == null)
            return false;
        try {
            out.write(s + "\n");
            out.flush();
        } catch (IOException e) {
            return false;
        }
        debug("write(" + s + ")");
        return true;
    }

    /**
     * run() calls this only after in.ready() reports input.
     */
    String readLine()
            throws IOException {
        return in.readLine();
    }

    // parsing of the lines GIB writes

    private void process_gib_action(String a) {
        if (a.indexOf("I bid ") == 0) {
            process_gib_call(a.substring("I bid ".length()));
        }
        else if (a.indexOf("I play ") == 0) {
            process_gib_play(a.substring("I play ".length()));
        }
        else if (a.indexOf("I claim as ") == 0) {
            process_gib_claim(a.substring("I claim as ".length()));
        }
        else if (a.indexOf("I concede") == 0) {
            process_gib_concession(a);
        }
        else if (a.indexOf("I hint bid ") == 0) {
            process_gib_call(a.substring("I hint bid ".length()), true);
        }
        else if (a.indexOf("I hint play ") == 0) {
            process_gib_play(a.substring("I hint play ".length()), true);
        } else {
            warn("Unknown action by GIB: " + a);
        }
    }

    private void process_gib_call(String a) {
        process_gib_call(a, false);
    }

    private void process_gib_play(String p) {
        process_gib_play(p, false);
    }

    /**
     * Real calls are queued in GibState before the server lookup, so they are queued even when no
     * server is found; hints are only shown on the server, not queued.
     */
    private void process_gib_call(String a, boolean isHint) {
        // Every character of " as " is a delimiter, so space, 'a' and 's' all split; "1H as North"
        // gives "1H" and "North", and only the first letter of the second token, "N", names the
        // seat.
        StringTokenizer t = new StringTokenizer(a, " as ");
        String call = null;
        String direction = null;
        if (t.countTokens() < 2) {
            warn("process_gib_call couldn't parse: " + a);
            return;
        }
        call = t.nextToken();
        direction = t.nextToken().substring(0, 1);
        try {
            Call c = new Call(call);
            if (!isHint) {
                state.bid(c);
            }
            Direction dir = new Direction(direction);
            Server s = serverList.getServer(dir);
            if (s == null) {
                warn("process_gib_call couldn't find a server: " + a);
                return;
            }
            if (isHint) {
                debug("suggesting " + c + " on " + dir + " server");
                s.add(new Hint(c));
            }
            else if (Config.GIB_GPF) {
                // In GPF mode a real call waits for its explanation; an older call still waiting
                // is sent first so it is not lost, then this one takes its place.
                if (pendingCall != null)
                {
                    debug("pendingCall " + pendingCall + " hasn't been sent?!");
                    send_pending_call();
                }
                pendingCall = c;
                pendingCallServer = s;
            } else {
                debug("bidding " + c + " on " + dir + " server");
                s.add(c);
            }
        } catch (IllegalArgumentException e) {
            warn("Illegal call: " + e.getMessage());
        }
    }

    /**
     * Does nothing unless both a call and its server are held; clearing both afterwards stops the
     * call being sent twice.
     */
    private void send_pending_call() {
        if (pendingCallServer != null && pendingCall != null) {
            pendingCallServer.add(pendingCall);
            pendingCallServer = null;
            pendingCall = null;
        }
    }

    /**
     * Same tokenizing and flow as process_gib_call, with cards queued so the echo can be matched
     * by iJustPlayed.
     */
    private void process_gib_play(String p, boolean isHint) {
        StringTokenizer t = new StringTokenizer(p, " as ");
        String play = null;
        String direction = null;
        if (t.countTokens() < 2) {
            warn("process_gib_play couldn't parse: " + p);
            return;
        }
        play = t.nextToken();
        direction = t.nextToken().substring(0, 1);
        try {
            Card c = new Card(play);
            if (!isHint) {
                state.play(c);
            }
            Direction dir = new Direction(direction);
            Server s = serverList.getServer(dir);
            if (s == null) {
                warn("process_gib_play couldn't find a server: " + p);
                return;
            }
            if (isHint) {
                debug("suggesting " + c + " on " + dir + " server");
                s.add(new Hint(c));
            } else {
                debug("playing " + c + " on " + dir + " server");
                s.add(c);
            }
        } catch (IllegalArgumentException e) {
            warn("Illegal play: " + e.getMessage());
        }
    }

    /**
     * The text's first character names the claiming seat; the claim-response prompt is set even
     * when the seat or its server cannot be found.
     */
    private void process_gib_claim(String c) {
        try {
            Direction direction = new Direction(c.charAt(0));
            Server s = serverList.getServer(direction);
            if (s == null) {
                warn("process_gib_claim: couldn't find server: " + direction + ", " + c);
                return;
            }
            debug("claiming on " + direction + " server");
            s.add(new Claim());
        } catch (IllegalArgumentException e) {
            warn("process_gib_claim: couldn't find direction in: " + c);
        }
        state.wantClaimResponse();
    }

    /**
     * The text between "total of " and the next '.' must parse as an integer, so "total of 9."
     * gives a claim of 9.
     */
    private void process_gib_concession(String c) {
        int i = c.indexOf("total of ");
        if (i == -1) {
            warn("couldn't parse concede line");
            return;
        }
        String firstHalf = c.substring(i + "total of ".length());
        i = firstHalf.indexOf(".");
        if (i == -1) {
            warn("couldn't parse concede line");
            return;
        }
        int concession =
                Integer.parseInt(firstHalf.substring(0, i));
        Claim claim = new Claim(concession);
        // GPF only has north server
        if (!Config.GIB_GPF) {
            debug("claiming " + claim + " on all servers");
            for (Enumeration e = serverList.servers();
                    e.hasMoreElements();) {
                ((Server) e.nextElement()).add(claim);
            }
        } else {
            debug("claiming " + claim + " on north server");
            serverList.getServer(Direction.NORTH).add(claim);
        }
        // Either way GIB's next input is the answer to the claim.
        state.wantClaimResponse();
    }

    /**
     * Checks run in order: "Claim accepted" at the start, then "claim unprocessed" anywhere, which
     * is also accepted, then "Claim declined" at the start; the chosen response goes to every
     * server.
     */
    private void process_gib_claim_response(String r) {
        ClaimResponse cr;
        if (r.indexOf("Claim accepted") == 0) {
            debug("accepting claim on all servers");
            cr = new ClaimResponse(true);
        } else if (r.indexOf("claim unprocessed") != -1) {
            debug("accepting unprocessed claim; partner will decline if necessary.");
            cr = new ClaimResponse(true);
        } else if (r.indexOf("Claim declined") == 0) {
            debug("declining claim on all servers");
            cr = new ClaimResponse(false);
        } else {
            warn("Unknown claim response from GIB: " + r);
            return;
        }
        for (Enumeration e = serverList.servers();
                e.hasMoreElements();) {
            ((Server) e.nextElement()).add(cr);
        }
    }

    private void process_gib_prompt(String p) {
        // a hand prompt (other than for dummy) names the direction
        // right after "Enter "; remember it for when the hand is sent.
        if (p.indexOf("hand") != -1 && p.indexOf("dummy") == -1) {
            char c = p.substring("Enter ".length()).charAt(0);
            state.setDirectionPrompt(new Direction(c));
            debug("process_gib_prompt(" + p + ") calling state.wantHand()");
            state.wantHand();
        } else if (p.indexOf("Enter dealer") == 0) {
            state.wantDealer();
        } else if (p.indexOf("Enter vul") == 0) {
            state.wantVulnerability();
        } else if (p.indexOf("Enter bid") == 0) {
            state.wantCall();
        } else if (p.indexOf("Enter play") == 0) {
            state.wantPlay();
        } else if (p.indexOf("Enter dummy") == 0) {
            state.wantDummy();
        } else {
            warn("Unknown prompt from GIB: " + p);
        }
    }

    /**
     * Ends the board: the process is shut down and run() idles until the next newBoard.
     */
    private void process_gib_result(String r) {
        this.destroyProcess();
    }

    /**
     * Only GPF mode uses thoughts; otherwise the line is dropped.
     */
    private void process_gib_thought(String t) {
        if (Config.GIB_GPF) {
            // only GIB-North thinks
            Server n = serverList.getServer(Direction.NORTH);
            if (t.indexOf("Best bid is ") == 0) {
                try {
                    Call c = new Call(t.substring("Best bid is ".length()));
                    n.add(new Thought(c));
                    debug("GIB thought " + c);
                } catch (IllegalArgumentException e) {
                    warn("Unknown bid-thought from GIB: " + t);
                }
            } else if (t.indexOf("Best play is ") == 0) {
                try {
                    // Only the two characters after "Best play is " form the card; any trailing
                    // text is ignored.
                    Card c =
                            new Card(t.substring("Best play is ".length()).
                                     substring(0, 2));
                    n.add(new Thought(c));
                    debug("GIB thought " + c);
                } catch (IllegalArgumentException e) {
                    warn("Unknown play-thought from GIB: " + t);
                }
            } else {
                warn("Unknown type of thought from GIB: " + t);
            }
        }
    }

    /**
     * GPF only: "bid shows: 12+ HCP -- opening hand" gives the short meaning "12+ HCP" along with
     * the full text; with no " -- " only the full text is kept.
     */
    private void process_gib_explanation(String line) {
        if (!Config.GIB_GPF) {
            return;
        }
        String e = "bid shows: ";
        int i = line.indexOf(e);
        if (i < 0) {
            return;
        }
        String explanation =
                line.substring(i + e.length());
        // separate the short meaning from the rest of the explanation
        final String m = " -- ";
        int j = explanation.indexOf(m);
        String bid = null;
        Explanation e1 = null;
        if (j < 0) {
            e1 = new Explanation(explanation);
            debug("GIB explained: " + explanation);
        } else {
            bid = explanation.substring(0, j);
            e1 = new Explanation(bid, explanation);
            debug("GIB explained: " + explanation.substring(0, j));
        }
        // A waiting call takes the explanation and is released to its server with it; with none
        // waiting, the explanation goes to North on its own.
        if (pendingCall != null)
        {
            pendingCall.setExplanation(e1);
            send_pending_call();
        } else {
            serverList.getServer(Direction.NORTH).
                    add(e1);
        }
    }

    private void process_gib_dd_analysis(String s) {
        if (!Config.GIB_GPF) {
            return;
        }
        int tricks = -1;
        Direction dir;
        // The seat is the word before " can take " and the figure follows it. For example, "East
        // can take 9 tricks" gives East and 9.
        String t = s.trim();
        int i = t.indexOf(" can take ");
        if (i < 0) {
            warn("bad DD analysis line: " + s);
            return;
        }
        String s2 = t.substring(i + " can take ".length());
        int space = s2.indexOf(' ');
        if (space < 0) {
            warn("bad DD analysis line: " + s);
            return;
        }
        String tricksString = s2.substring(0, space);
        try {
            // parseInt's NumberFormatException is an IllegalArgumentException, so a non-numeric
            // figure also reaches the catch below.
            tricks = Integer.parseInt(tricksString);
            // The Direction is given the whole trimmed line, which starts with the seat word.
            dir = new Direction(t);
        } catch (IllegalArgumentException e) {
            warn("bad DD analysis line: " + s);
            return;
        }
        DoubleDummyAnalysis dda =
                new DoubleDummyAnalysis(dir, tricks);
        debug("GIB gave this DD analysis: " + dda);
        // As with other analysis, only the North server receives it.
        serverList.getServer(Direction.NORTH).add(dda);
    }

    private void process_gib_projection(String s) {
        if (!Config.GIB_GPF) {
            return;
        }
        Projection p;
        // eg, "projection by E: 8.5"
        try {
            String projection = "projection by ";
            if (s.indexOf(projection) != 0) {
                throw new IllegalArgumentException(s);
            }
            String rest = s.substring(projection.length());
            int i = rest.indexOf(": ");
            if (i < 0) {
                throw new IllegalArgumentException(rest);
            }
            Direction dir =
                    new Direction(rest.substring(0, i));
            // For "projection by E: 8.5", rest is "E: 8.5", i is 1, giving seat "E" and 8.5
            // tricks; a bad number raises NumberFormatException, caught as
            // IllegalArgumentException.
            double tricks =
                    Double.valueOf(rest.substring(i + ": ".length())).
                    doubleValue();
            p = new Projection(dir, tricks);
        } catch (IllegalArgumentException e) {
            warn("couldn't parse projection: " + s);
            return;
        }
        serverList.getServer(Direction.NORTH).add(p);
        debug("GIB projects: " + p);
    }

    /**
     * Runs for the life of the object on the constructor's thread; the first matching test wins,
     * and lines matching none are only logged.
     */
    public void run() {
        try {
            debug("starting run()...");
            while (true) {
                synchronized (this) {
                    // readLine() is reached only once input is ready, so a blocking read does not
                    // sit holding this lock. With no input, the loop polls every 100 ms without it.
                    if (in == null || in.ready() == false) {
                        try {
                            wait(100);
                        } catch (InterruptedException ignore) {}
                        continue;
                    }
                    String s = this.readLine();
                    debug(s);

                    // BEGIN PARSING
                    if (s.indexOf("claim unprocessed") != -1) {
                        process_gib_claim_response(s);
                    } else if (s.indexOf("I ") == 0) {
                        process_gib_action(s);
                    } else if (s.indexOf("Enter ") == 0) {
                        process_gib_prompt(s);
                    } else if (s.indexOf("Claim ") == 0) {
                        process_gib_claim_response(s);
                    } else if (s.indexOf("Result: ") == 0) {
                        process_gib_result(s);
                    } else if (s.indexOf("Best ") == 0) {
                        process_gib_thought(s);
                    } else if (s.indexOf("bid shows: ") >= 0) {
                        process_gib_explanation(s);
                    } else if (s.indexOf("can take") >= 0 &&
                            s.indexOf("trick") >= 0) {
                        process_gib_dd_analysis(s);
                    } else if (s.indexOf("projection ") == 0) {
                        process_gib_projection(s);
                    }
                }
            }
        } catch (IOException e) {
            // Any read failure ends the whole program with status 1.
            e.printStackTrace();
            System.exit(1);
        }

    }

    private void debug(String s) {
        Debug.debug("GibProcess: " + s);
    }

    private void warn(String s) {
        Debug.warn("GibProcess: " + s);
    }

    /**
     * The reader thread starts here, before any process exists; run() polls until newBoard
     * supplies one.
     */
    GibProcess(ServerList serverList, GibState state) {
        this.serverList = serverList;
        this.state = state;
        thread = new Thread(this);
        thread.start();
    }
}
