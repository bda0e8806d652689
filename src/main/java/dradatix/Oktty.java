/*
 * Connects a bridge-playing Player to an okbridge server over a socket and passes events both
 * ways. run() reads each server line, parses a numeric command code and hands it to a handle_
 * method. That method updates the seat names, the current Board or the previous one, or forwards
 * events to the player. Player actions enter through add() and wait in the playerActions queue,
 * which sends them one at a time; the server's echo of a matching action removes the head, and
 * tryNextAction() sends the next. login(), join() and serve() block until a reply, handled on the
 * reader thread, interrupts parentThread, so setPlayer() and then login() must come before join()
 * or serve().
 */
package dradatix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Acts as the server for a {@link Player}: {@link Event}s from the
 * player are passed on to the okbridge server, and messages from the
 * okbridge server are passed on to the player.  Functions like
 * {@link #serve} let the {@link Dradatix} class do things like serve
 * tables.  {@link #add(Event)} is overridden from the
 * {@link OnlineServer} superclass.</p>
 */
public class Oktty extends OnlineServer implements Runnable {
    /**
     * run() reads server lines from in; out carries every command, and only the synchronized
     * write(String) touches it.
     */
    BufferedReader in;
    BufferedWriter out;

    /**
     * parent.reset() is called during skip(). parentThread is the thread that handle_AM_LOGIN and
     * handle_AM_STATE interrupt, so login(), join() and serve() must run on it for their sleeps to
     * end early.
     */
    Dradatix parent;
    Thread parentThread;
    Watchdog watchdog;
    Player player;

    String username;
    /**
     * Our seat. The main constructor replaces this default with an observer direction, and
     * handle_AM_SEAT sets it when the server seats our username.
     */
    Direction direction = new Direction("S");
    Announce announce;

    /**
     * atTable turns true at the first AS_BEGIN state, and only serve() sets serving and logging.
     * maybeNewPlayers asks for one Announce warning at the next bid, hand or new board. leaving,
     * set by a privileged "bye", makes newBoard() quit instead of starting another board.
     */
    boolean atTable = false;
    boolean serving = false;
    boolean maybeNewPlayers = true;
    boolean logging = false;
    boolean leaving = false;
    
    Writer logfile;

    /**
     * Seat names are indexed by seat number 0..3, with "*" marking an empty seat; emptySeats()
     * counts those markers.
     */
    String[] playerNames;
    /**
     * Player events are accepted only while the player's latest BoardID equals currentBoardID, the
     * ID taken from the server's AS_BID state.
     */
    BoardID playerBoardID;
    BoardID currentBoardID;

    /**
     * board is the deal in progress and lastBoard the previous one. lastBoard is kept so late
     * calls, cards and the full deal can still reach it, and it is logged only when board itself
     * is replaced.
     */
    Board board;
    Board lastBoard;

    /**
     * FIFO of player actions guarded by synchronizing on the Vector. The head has been sent and
     * waits for the server to echo it; later entries go out one by one as each head is confirmed.
     */
    Vector playerActions;

    /**
     * startTime is the connection time used by areWeHung() for the preferred uptime. retries
     * counts resends of the current head action and sets retryAction()'s growing delay.
     */
    long startTime;
	int retries;

    /**
     * Creates fresh current and previous boards bound to the player and to this server, then
     * copies in the seat names. login() builds its Announce from this player, so this call belongs
     * before login().
     */
    public void setPlayer(Player player) {
	this.player = player;
	board = new Board(player, this);
	lastBoard = new Board(player, this);
	board.setPlayerNames(playerNames);
	lastBoard.setPlayerNames(playerNames);
    }

    /**
     * Logs into the okbridge server, repeating the login until
     * interrupted.
     */
    public void login(String username, String password) {
	// The whole login sequence is resent every 15 seconds. The loop ends only when the sleeping
	// thread is interrupted, which handle_AM_LOGIN does to parentThread once the server
	// acknowledges.
	announce = new Announce(this, player);
	this.username = username;
	while (true) {
	    write("verbose", "off");
	    write("serverlist", username, password);
	    write("serverlist", username, password);
	    write("select", "culbertson");
	    write("login", username, password);
	    try {
		Thread.sleep(15000);
	    } catch (InterruptedException e) {
		return;
	    }
	}
    }

    /**
     * Joins a table as player at direction.
     * Throws RuntimeException() if connection times out.
     */
    public void join(String table, Direction direction) {
	// Success is signalled by an interrupt: handle_AM_STATE interrupts parentThread at the first
	// AS_BEGIN, which ends the 30 second sleep early. A full 30 seconds without it throws instead.
	announce.init(username, table);
	write("join", table);
	try {
	    Thread.sleep(30000);
	} catch (InterruptedException e) {
	    // The extra 2 second pause comes before the sit command; an interrupt during it is
	    // swallowed, so the sit is still sent.
	    try {
		Thread.sleep(2000);
	    } catch (InterruptedException e2) {
	    }
	    write("sit", direction.toLongString());
	    return;
	}
	throw new RuntimeException("Attempt to join table " + table
				   + " timed out");
    }

    /**
     * Serves a table as player direction.
     * Throws RuntimeException if connection times out.
     */
    public void serve(Direction direction) {
	// Uses the same interrupt-driven handshake as join(). Only an AS_BEGIN within 30 seconds lets
	// the table be configured, and serving and logging are set only on that path, so a timed-out
	// serve leaves both false.
	announce.init(username, username);
	write("serve", "public", "comp");
	try {
	    Thread.sleep(30000);
	} catch (InterruptedException e) {	
	    serving = true;
	    logging = true;
	    try {
		Thread.sleep(2000);
	    } catch (InterruptedException e2) {
	    }
	    write("settable", "note", Config.TABLE_NOTE);
	    // Scoring is switched to IMPs only when Global.matchpoints is false; otherwise no scoring
	    // command is sent.
	    if (!Global.matchpoints)
		write("settable", "scoring", "imp");
	    write("sit", direction.toLongString());
	    setConventionCard();
	    return;
	}
	throw new RuntimeException("Attempt to serve table timed out");
    }

    /**
     * Never returns, since both paths end in System.exit(0). A serving instance prints the reason,
     * writes it to a file named "stop" in the working directory, and waits 10 seconds before
     * quitting. A non-serving one just waits 60 seconds first. A failure to write the file is
     * ignored.
     */
    void quit(String reason) {
	if (serving) {
	    System.out.println(reason);
	    System.out.flush();
	    try {
		Writer writer = new FileWriter("stop");
		writer.write(reason);
		writer.close();
	    } catch (IOException e) {
	    }
	    try {
		Thread.sleep(10000);
	    } catch (InterruptedException e) {
	    }
	    write("quit");
	    System.exit(0);
	} else {
	    try {
		Thread.sleep(60000);
	    } catch (InterruptedException e) {
	    }
	    write("quit");
	    System.exit(0);
	}
    }

    public void setConventionCard() {
	setConventionCard(Config.CC_FILE);
    }

    /**
     * The file is opened before "listclr" is written, so a missing file sends no list commands at
     * all. Each line not starting with '#' goes out as one "listadd", and "setcc" ends the list. A
     * '#' later in a line does not mark a comment, and an IOException partway through leaves setcc
     * unsent.
     */
    public void setConventionCard(String filename) {
	BufferedReader in = null;
	try {
	    String line;

	    debug("opening convention card file " + filename + "...");
	    
	    in = new BufferedReader(new FileReader(filename));
	    write("listclr");

	    while ((line = in.readLine()) != null)
		if (line.indexOf('#') != 0)
		    write("listadd", line);
	    
	    write("setcc");
	    debug("done setting convention card");
	} catch (IOException e) {
	    warn("couldn't set convention card");
	} finally {
	    try {
		if (in != null)
		    in.close();
	    } catch (IOException e) {
	    }
	}
    }

    /** Queues the event and sends it to the server if no other action
     * is waiting for confirmation.
     */
    public void add(Event event) {
	// A BoardID only records which board the player believes it is on; it is never queued or sent.
	if (event instanceof BoardID) {
	    playerBoardID = (BoardID) event;
	    return;
	}
	// Everything else is dropped until the player has reported a BoardID matching the server's
	// current one, so actions meant for another board never reach the server.
	if (playerBoardID == null || !playerBoardID.equals(currentBoardID)) {
	    debug("ignoring Player event: " + event + ", playerBoardID "
		  + playerBoardID + " != " + currentBoardID);
	    return;
	}
	// discard the player's claim when its side isn't declaring
	if (board.isPlaying()
		&& event instanceof Claim
		&& !board.declarerEquals(direction))
	    return;
	// Only the first queued action is written at once. If an action is already waiting for its
	// echo, this one stays queued until tryNextAction() sends it.
	synchronized(playerActions) {
	    playerActions.addElement(event);
	    debug("add(" + event + "): playerActions.size() == "
		  + playerActions.size());
	    if (playerActions.size() == 1) {
		write(event);
		retries = 0;
	    }
	}
    }

    /**
     * Resends the head action without removing it, sleeping retries seconds first: the first retry
     * waits 1000 ms, the third 3000 ms. The sleep holds the playerActions lock, so handlers that
     * confirm actions wait for it.
     */
    private void retryAction() {
	synchronized(playerActions) {
	    if (playerActions.isEmpty()) {
		debug("retryAction(): no actions to retry!");
	    } else {
			retries++;
			
			// Wait longer with each retry before sending the
			// action again.
			
			try {
				Thread.sleep(retries * 1000);
			} catch (InterruptedException e) {
			}

			Event event = (Event) playerActions.elementAt(0);
			warn("Retrying action: " + event + ", try #" + retries);
			write(event);
		}
	    }
    }

    /**
     * Called right after a confirmed head is removed; it sends the new head, if any, with its
     * retry count reset.
     */
    private void tryNextAction() {
	synchronized (playerActions) {
	    if (!playerActions.isEmpty()) {
		retries = 0;
		Event event = (Event) playerActions.elementAt(0);
		warn("Trying delayed action: " + event);
		write(event);
	    }
	}
    }

    public void makePrivate() {
	write("serve", "private", "nc");
    }

    /**
     * Each string is sent as its own "say" command. who is a target such as "all", "lurk" or "-"
     * plus a player's name.
     */
    public void say(String who, String str) {
	write("say", who, str);
    }

    public void say(String who, String[] strs) {
	for (int i = 0; i < strs.length; i++)
	    say(who, strs[i]);
    }
    
    public void sayAll(String str) {
	say("all", str);
    }

    public void sayAll(String[] strs) {
	say("all", strs);
    }

    public void sayLobby(String str) {
	say("lurk", str);
    }

    public void sayLobby(String[] strs) {
	say("lurk", strs);
    }

    /**
     * Private messages are addressed as "-" plus the name; two fixed names never receive them.
     */
    public void sayPlayer(String who, String str) {
	if (!who.equals("gib1") &&
	    !who.equals("gib2"))
	    say("-" + who, str);
    }

    public void sayPlayer(String who, String[] strs) {
	if (!who.equals("gib1") &&
	    !who.equals("gib2"))
	    say("-" + who, strs);
    }

    /**
     * Synchronized so lines from different threads never interleave. Every line is flushed and
     * followed by a 250 ms pause. Write failures are only logged, so callers cannot tell that a
     * line was lost.
     */
    synchronized void write(String str) {
	try {
	    out.write(str + "\n");
	    out.flush();
	    // Only the last space-separated word is masked, so "login name pw" is logged as "login
	    // name ****".
	    String logged = str;
	    // keep passwords out of the log
	    if (str.startsWith("login ") || str.startsWith("serverlist "))
		logged = str.substring(0, str.lastIndexOf(' ')) + " ****";
	    debug("wrote: " + logged);
	    Thread.sleep(250);
	} catch (IOException e) {
	    debug("caught IOException in write()");
	} catch (InterruptedException e) {
	}
    }

    void write(String str, String str2) {
	write(str + " " + str2);
    }

    void write(String str, String str2, String str3) {
	write(str + " " + str2 + " " + str3);
    }

    /**
     * Maps each event type to its server command: Call to "bid", Card to "play", ClaimResponse to
     * "claimrsp". A Claim becomes "claim" alone when it covers all tricks, or "claim" plus its
     * trick total otherwise. Even an event of unknown type resets the watchdog timer.
     */
    void write(Event event) {
	if (event instanceof Call)
	    write("bid", event.toString());
	else if (event instanceof Card)
	    write("play", event.toString());
	else if (event instanceof Claim) {
	    Claim claim = (Claim) event;
	    if (claim.all())
		write("claim");
	    else
		write("claim", String.valueOf(claim.totalTricks()));
	} else if (event instanceof ClaimResponse)
	    write("claimrsp", event.toString());
	else
	    warn("ack! don't know how to write() this Event: "
		 + event);
	watchdog.resetTimer();
    }

    /* server message handling ------------------------------------------ */

    private void handle_AM_LOGIN(String[] args) {
	try {
	    Thread.sleep(500);
	} catch (InterruptedException e) {
	}
	// Interrupting parentThread is what ends the retry loop in login().
	parentThread.interrupt();
    }
    
    /**
     * Expects a seat number and a name. Our own username updates direction. A different name
     * taking a seat sets maybeNewPlayers, while the same name seen again in the same seat does
     * not.
     */
    private void handle_AM_SEAT(String[] args) {
	if (args.length != 2) {
	    debug("bad AM_SEAT line");
	    return;
	}
	try {
	    int seat = Integer.parseInt(args[0]);
	    String str = args[1];
	    // Clear the name from any other seat first, so a player moving seats is not listed twice. A
	    // seat outside 0..3 only clears.
	    for (int i = 0; i < 4; i++)
		if (str.equals(playerNames[i]) && i != seat)
		    playerNames[i] = "*";
	    if (seat >= 0 && seat <= 3) {
		if (str.equals(username))
		    direction = new Direction(seat);
		else if (!str.equals(playerNames[seat]))
		    maybeNewPlayers = true;
		playerNames[seat] = str;
		board.setPlayerNames(playerNames);
	    }
	} catch (NumberFormatException e) {
	    debug("bad AM_SEAT line");
	}
    }

    /**
     * Every seat holding the name in args[1] becomes empty ("*"); args[0] is not read.
     */
    private void handle_AM_QUIT(String[] args) {
	if (args.length != 2) {
	    debug("bad AM_SEAT line");
	    return;
	}
	String str = args[1];
	for (int i = 0; i < 4; i++)
	    if (str.equals(playerNames[i]))
		playerNames[i] = "*";
    }
    

    /**
     * A call goes to board while it is bidding, or else to lastBoard while that is still bidding.
     * The confirmation check runs before board.add, while nextEquals still names the seat that
     * made this call, so only a call from our seat can remove our queued Call.
     */
    private void handle_AM_BID(String[] args) {
	if (args.length == 0) {
	    debug("bad AM_BID line");
	    return;
	}
	if (maybeNewPlayers) {
	    announce.maybeDoWarning();
	    maybeNewPlayers = false;
	}
	try {
	    Call call = new Call(Integer.parseInt(args[0]));

	    // Confirm a player call if it is the same as the one on the
	    // top of playerActions.

	    if (board.isBidding()) {

		// The next request is from my player?

		if (board.nextEquals(direction)) {
		    synchronized (playerActions) {
			if (!playerActions.isEmpty()) {
			    Event action = (Event) playerActions.elementAt(0);
			    if (action instanceof Call
				&& ((Call) action).equals(call)) {
				debug("confirmed, deleted player's action: "
				      + call);
				playerActions.removeElementAt(0);
				tryNextAction();
			    }
			}
		    }
		}
		debug("sending " + call + " to Board");
		board.add(call);
	    } else if (lastBoard.isBidding()) {
		debug("sending " + call + " to lastBoard");
		lastBoard.add(call);
	    } else
		warn("unexpected Call: " + call);
	    watchdog.resetTimer();
	} catch (IllegalArgumentException e) {
	    debug("bad AM_BID line");
	}
    }

    /**
     * Unlike a bid, a card confirms the head action whenever it equals a queued Card, without
     * checking whose turn it was. The card then goes to board if it is playing, or else to
     * lastBoard.
     */
    private void handle_AM_PLAY(String[] args) {
	if (args.length != 1) {
	    debug("bad AM_PLAY line");
	    return;
	}
	try {
	    Card card = new Card(Integer.parseInt(args[0]));

	    synchronized(playerActions) {
		// See if card was played by my player.

		if (!playerActions.isEmpty()) {
		    Event action = (Event) playerActions.elementAt(0);
		    if (action instanceof Card &&
			((Card) action).equals(card)) {
			debug("confirmed, deleted player's action: " + card);
			playerActions.removeElementAt(0);
			tryNextAction();
		    }
		}
	    }
	    if (board.isPlaying()) {
		debug("sending " + card + " to Board");
		board.add(card);
	    } else if (lastBoard.isPlaying()) {
		debug("sending " + card + " to lastBoard");
		lastBoard.add(card);
	    } else
		warn("unexpected Card: " + card);
	} catch (IllegalArgumentException e) {
	    debug("bad AM_PLAY line");
	}
	// The watchdog is reset even when the card could not be parsed.
	watchdog.resetTimer();
    }

    /**
     * After a successful undo, an "undo" command is written only if the turn has come back to our
     * seat.
     */
    private void handle_AM_UNDO(String[] args) {
	if (board.undo()) {
	    if (board.nextEquals(direction))
		write("undo");
	} else
	    warn("handle_AM_UNDO: couldn't undo?!");
    }

    /**
     * args[0] is the newcomer's name. With any empty seat the newcomer is invited to sit;
     * otherwise they are just greeted.
     */
    private void handle_AM_HELLO(String[] args) {
	if (args.length != 1) {
	    debug("bad AM_HELLO line");
	    return;
	}
	if (emptySeats() > 0) {
		announce.maybeInviteToSit(args[0]);
	} else {
	    	announce.maybeDoHello(args[0]);
	}
    }

    private void handle_AM_ECHO(String[] args) {
	watchdog.resetTimer();
    }

    /**
     * args[1] is the sender and args[3] the addressee; the words from args[4] on are joined with a
     * space after each. Text addressed to "simon" in any case is matched by prefix. "clear" and
     * "disc" act only when serving, and "restart" and "bye" need a privileged sender.
     */
    private void handle_AM_TALK(String[] args) {
	if (args.length < 4) {
	    debug("bad AM_TALK line");
	    return;
	}
	String sender = args[1];
	String name = args[3];
	StringBuffer buf = new StringBuffer("");
	for (int i = 4; i < args.length; i++)
	    buf.append(args[i] + " ");
	String str = buf.toString();

	if (name.equalsIgnoreCase("simon")) {
	    if (str.indexOf("says skip") == 0) {
		// Because of short-circuit order, announce.maybeSkip() is consulted only after the first
		// round of the auction; before that, or with no board, the skip happens at once.
		if (board == null
			|| !board.afterFirstRoundOfAuction()
			|| announce.maybeSkip())
		    skip();
	    } else if (str.indexOf("says clear") == 0)
		clearScores();
	    else if (str.indexOf("says disc") == 0)
		disc();
	    else if (str.indexOf("says restart") == 0) {
		if(hasPrivileges(sender))
		    	System.exit(0);
	    } else if (str.indexOf("says bye") == 0) {
		if(hasPrivileges(sender)) {
			announce.lastHand();
			leaving = true;
		}
	    }
	} else if (name.equals(username + ":")) {
	    if (sender.equals("admin1") || sender.equals("admin2")
		|| sender.equals("admin3") || sender.equals("Admin4")) {
		warn(sender + " told me to execute: " + str);
		write(str);
	    }
	}
    }

    /**
     * Case-insensitive match against a fixed list of five sender names.
     */
    private boolean hasPrivileges(String sender) {
	return (sender.equalsIgnoreCase("admin1") ||
		sender.equalsIgnoreCase("admin2") ||
		sender.equalsIgnoreCase("admin3") ||
		sender.equalsIgnoreCase("admin4") ||
		sender.equalsIgnoreCase("admin5"));
    }

    /**
     * Message text starts at args[2]. When it contains both "No more" and "boards available", we
     * announce it, sit out, wait 10 seconds, say goodbye and quit, which never returns.
     */
    private void handle_AM_MESSAGE(String[] args) {
	if (args.length < 3) {
	    debug("bad AM_TALK line");
	    return;
	}
	String sender = args[1];
	StringBuffer buf = new StringBuffer("");
	for (int i = 2; i < args.length; i++)
	    buf.append(args[i] + " ");
	String str = buf.toString();

	if (str.indexOf("No more") > -1 &&
	    str.indexOf("boards available") > -1) {
	    // Just to make sure we're not blocking anyone from playing.
	    announce.noMoreBoards();
	    write("sit obs");
	    try {
		Thread.sleep(10000);
	    } catch (InterruptedException e) {
	    }
	    announce.bye();
	    quit("0 No more boards");
	}
    }

    /**
     * args[0] selects the section type and args[1] holds its cards. For our own hand, a hand equal
     * to the board's is a repeat and is dropped. A different hand on a board already past its
     * start ends that board through newBoard() first.
     */
    private void handle_AM_DEAL(String[] args) {
	if (args.length != 2) {
	    debug("bad AM_DEAL line");
	    return;
	}
	int type;
	try {
	    type = Integer.parseInt(args[0]);
	} catch (NumberFormatException e) {
	    debug("bad AM_DEAL line");
	    return;
	}

	if (type == Constants.SEC_HAND) {
	    try {
		if (maybeNewPlayers) {
		    announce.maybeDoWarning();
		    maybeNewPlayers = false;
		}

		Hand hand = new Hand(args[1], direction);

		if (!board.isStarting()) {
		    // Discard repeated hand.

		    if (board.handEquals(hand)) {
			debug("got duplicate Hand, discarding: " + hand);
			return;
		    }
		    debug("new Hand, calling newBoard(): " + hand);
		    newBoard();
		}
		debug("giving Hand to Board");
		board.add(hand);
	    } catch (IllegalArgumentException e) {
		debug("Bad hand string: " + args[1]);
	    }
	} else if (type == Constants.SEC_DUMMY) {	
	    debug("giving player the dummy");
	    try {
		Dummy dummy = new Dummy(args[1], direction);

		if (board.isPlaying())
		    board.add(dummy);
		else if (board.dummyEquals(dummy)) {
		    debug("got duplicate Dummy, discarding: " + dummy);
		} else
		    warn("got unexpected Dummy?!, discarding: " + dummy);
	    } catch (IllegalArgumentException e) {
		debug("Bad dummy string: " + args[1]);
	    }
	} else if (type == Constants.SEC_CLAIM) {
	    debug("giving player the deal since declarer claimed");
	    try {				
		player.addEvent(this, new Deal(args[1]));
	    } catch (IllegalArgumentException e) {
		debug("Bad deal string: " + args[1]);
	    }
	} else if (type == Constants.SEC_ALL) {
	    debug("writing full deal to hand record");
	    try {
		Deal deal = new Deal(args[1]);
		if (board.isPlaying())
		    board.add(deal);
		else if (lastBoard.isPlaying())
		    lastBoard.add(deal);
		else
		    warn("unexpected Deal?!: " + deal);
	    } catch (IllegalArgumentException e) {
		debug("Bad deal string: " + args[1]);
	    }
	}
	watchdog.resetTimer();
    }

    private void handle_AM_STATE(String[] args) {
	if (args.length == 0) {
	    debug("bad AM_STATE line");
	    return;
	}
	try {
	    int type = Integer.parseInt(args[0]);

	    if (type == Constants.AS_BEGIN) {
		// The interrupt comes before the length check, so even a malformed first AS_BEGIN
		// completes join() or serve(); later AS_BEGIN lines only refresh the names in args[1..4].
		if (!atTable) {
		    atTable = true;
		    debug("Successfully logged into table");
		    try {
			Thread.sleep(500);
		    } catch (InterruptedException e) {
		    }
		    parentThread.interrupt();
		    debug("Woke up parentThread");
		}
		if (args.length != 6) {
		    debug("bad AM_STATE AS_BEGIN line");
		    return;
		}
		for (int i = 1; i <= 4; i++)
		    playerNames[i - 1] = args[i];
		board.setPlayerNames(playerNames);
	    } else if (type == Constants.AS_BID) {
		// AS_BID carries the board ID in args[1], vulnerability in args[3] and dealer in args[4].
		// A new ID on a board that has already started replaces the board before the ID is added.
		// Dealer and vulnerability reach only a board that is still starting.
		if (args.length != 5) {
		    debug("bad AM_STATE line");
		    return;
		}
		watchdog.resetTimer();
		currentBoardID = new BoardID(args[1]);
		if (!board.isStarting() &&
		    !board.boardIDEquals(currentBoardID)) {
		    debug("got AM_STATE AS_BID with new board ID, calling newBoard()");
		    newBoard();
		}
		debug("giving Board the BoardID");
		board.add(currentBoardID);
		Dealer dealer = new Dealer(Integer.parseInt(args[4]));
		if (board.isStarting()) {
		    debug("giving Board the dealer");
		    board.add(dealer);
		}
		Vulnerability vuln = new Vulnerability(Integer.parseInt(args[3]));
		if (board.isStarting()) {
		    debug("giving Board the vulnerability");
		    board.add(vuln);
		}
	    } else if (type == Constants.AS_PLAY) {
				// AS_PLAY names a seat in args[1]; an announcement is made only when that seat is
				// ours or our partner's.
				if(args.length != 4) {
					debug("bad AM_STATE AS_PLAY line");
				}
				Direction playdir = new Direction(Integer.parseInt(args[1]));
				if(playdir.equals(direction)) announce.thankYouPartner();
				else if(playdir.equals(direction.partner())) announce.goodLuckPartner();
			}
	} catch (NumberFormatException e) {
	    debug("bad AM_STATE line");
	} catch (IllegalArgumentException e) {
	    debug("bad AM_STATE line");
	}
    }

    /**
     * Appends to the named file under Config.LOG_DIRECTORY, closing any open one first, so at most
     * one log file is open at a time.
     */
    public void openLogfile(String name) throws IOException {
	if (logfile != null) {
	    debug("openLogfile(): logfile open, so doing closeLogfile() first");
	    closeLogfile();
	}
	debug("trying to open logfile...");
	String filename = Config.LOG_DIRECTORY + File.separator + name;
	logfile = new FileWriter(filename, true);
    }

    /**
     * Clearing the field lets openLogfile() see that no file is open.
     */
    public void closeLogfile() throws IOException {
	if (logfile != null) {
	    debug("trying to close logfile...");
	    logfile.close();
	    logfile = null;
	} else
	    warn("closeLogfile(): no logfile to close?!");
    }

    /**
     * Writes the record of lastBoard, not board, so each board is logged one board later, after
     * trailing calls, cards and the full deal could still reach it. Nothing is written unless
     * logging is on, Config.GIB_GPF is false and the record lacks "incomplete".
     */
    private void newBoard() {
	if (maybeNewPlayers) {
	    announce.maybeDoWarning();
	    maybeNewPlayers = false;
	}
	String record = lastBoard.toString();
	if (logging
	    && !Config.GIB_GPF
	    && (record.indexOf("incomplete") == -1)) {
	    String id = lastBoard.boardID().toString();
	    // The log file name is the board ID up to its first '.', so "abc.7" goes to "abc.log". An
	    // ID that starts with '.' or has no '.' is not logged.
	    int index = id.indexOf('.');
	    if (index > 0) {
		debug("writing hand record to logfile");
		String filename = id.substring(0, index) + ".log";
		try {
		    openLogfile(filename);
		    logfile.write(record);
		    logfile.write("\n");
		    closeLogfile();
		} catch (IOException e) {
		    warn("couldn't write to logfile: " +
			 e.getMessage());
		}
	    } else
		debug("couldn't log bad boardID: " + id);
	    // The glog file is named by the full board ID and is overwritten, not appended.
	    if (Config.GIB_GLOGGING && !Config.GIB_GPF) {
		try {
		    Writer writer =
			new FileWriter(Config.GIB_GLOG_DIRECTORY
				       + File.separator
				       + lastBoard.boardID());
		    writer.write(lastBoard.toGlog());
		    writer.close();
		} catch (IOException e) {
		    warn("got IOException trying to glog "
			 + lastBoard.boardID());
		}
	    }
	}
	
	debug("clearing playerActions queue");
	// Queued actions are discarded together with the finished board.
	playerActions.removeAllElements();
	// After a privileged "bye", the bot leaves at this board boundary instead of rotating boards;
	// quit() never returns.
	if (!leaving) {
		lastBoard = board;
		board = new Board(player, this);
		board.setPlayerNames(playerNames);
	} else {
		write("sit obs");
		announce.thanksBye();
		quit("2 Received byebye message");
	}
    }

    /**
     * args[0] is the number of tricks claimed and args[1] the total, and both must parse. If our
     * own Claim heads the queue, this request is its echo, so it is confirmed and not passed on.
     */
    private void handle_AM_CLAIMREQ(String[] args) {
	if (args.length != 2) {
	    debug("bad AM_CLAIMREQ line");
	    return;
	}
	int numTricks;
	int totalTricks;
	
	try {
	    numTricks = Integer.parseInt(args[0]);
	    totalTricks = Integer.parseInt(args[1]);
	} catch (NumberFormatException e) {
	    debug("bad AM_CLAIMREQ line");
	    return;
	}

	// Don't send my own (player) Claim back to it, and don't send
	// it another one.

	synchronized(playerActions) {
	    if (!playerActions.isEmpty()
		&& playerActions.elementAt(0) instanceof Claim) {
		debug("not sending my Player's Claim back to it");
		playerActions.removeElementAt(0);
		tryNextAction();
		return;
	    }
	}

	// Immediately accept concessions.

	if (numTricks == 0) {
	    debug("automatically accepting concession");
	    // The acceptance goes through add(), so it is queued and sent only if the player's BoardID
	    // matches the current one.
	    add(new ClaimResponse(true));
	    return;
	}

	// Filter out claims that are either by my player or by its
	// partner.

	if (direction.equals(board.next())
	    || direction.equals(board.next().partner())) {
	    debug("not sending claim by Player's side back to it");
	    return;
	}

	// The player receives the total, the claimed count and the tricks still left on the board.
	int tricksLeft = board.tricksLeft();
	debug("sending Claim to player: numTricks = " + numTricks +
	      ", totalTricks = " + totalTricks +
	      ", tricksLeft = " + tricksLeft);
	player.addEvent(this, new Claim(totalTricks, numTricks, tricksLeft));
    }

    /**
     * A ClaimResponse at the head of the queue is confirmed by this echo. Otherwise "1" reaches
     * the player as an acceptance and "0" as a rejection.
     */
    private void handle_AM_CLAIMRESP(String[] args) {
	if (args.length != 1) {
	    debug("bad AM_CLAIMRESP line");
	    return;
	}

	// Don't send my own (player) ClaimResponse back to it, and
	// don't send it another one.

	synchronized(playerActions) {
	    if (!playerActions.isEmpty()
		&& playerActions.elementAt(0) instanceof ClaimResponse) {
		debug("not sending my Player's ClaimResponse back to it");
		playerActions.removeElementAt(0);
			tryNextAction();
		return;
	    }
	}
	if (args[0].equals("1"))
	    player.addEvent(this, new ClaimResponse(true));
	else if (args[0].equals("0"))
	    player.addEvent(this, new ClaimResponse(false));
	else
	    debug("bad AM_CLAIMRESP line");
    }

    /**
     * Needs exactly seven fields. A seat whose char is N or S reads points and score from args[1]
     * and args[2]; any other seat reads them from args[4] and args[5]. Seated E, for example, i is
     * 4, so args[4] is parsed as integer points and args[5] as a double score. Both are stored
     * only once board is done.
     */
    private void handle_AM_UNDOC_SCORE(String[] args) {
	if (args.length != 7) {
	    debug("bad AM_UNDOC_SCORE line: need 7 args");
	    return;
	}
	int i;
	if ("NS".indexOf(direction.toChar()) != -1)
	    i = 1;
	else
	    i = 4;
	try {
	    debug("points is " + args[i] + ", score is " + args[i + 1]);
	    int points = Integer.parseInt(args[i]);
	    double score = Double.valueOf(args[i + 1]).doubleValue();
	    if (board.isDone()) {
		debug("sending points to board");
		board.setPoints(points);
		debug("sending score to board");
		board.setScore(score);
	    } else
		warn("unexpected score?!: " + points + ", " + score);
	} catch (NumberFormatException e) {
	    warn("bad AM_UNDOC_SCORE line: couldn't parse numbers");
	}
    }

    /**
     * The whole error line is logged; only error codes 12 and 20 cause the head action to be
     * resent.
     */
    private synchronized void handle_AM_UNDOC_ERROR(String[] args) {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < args.length; i++)
	    buf.append(args[i] + " ");
	warn("got AM_UNDOC_ERROR: " + buf.toString());
	try {
	    int error = Integer.parseInt(args[0]);
	    if (error == 12 || error == 20) {
		warn("got illegal play error; retrying last action");
		retryAction();
	    }
	} catch (NumberFormatException e) {
	    warn("couldn't parse error");
	}
    }

    /**
     * Reads for the life of the connection. Each line's first token must be an integer command
     * code, the remaining whitespace-separated tokens become args, and unknown codes are ignored.
     * End of stream exits with status 0, a read error with status 1.
     */
    public void run() {
	try {
	    String line;
	    
	    debug("starting run()...");

	    while ((line = in.readLine()) != null) {
		StringTokenizer tok = new StringTokenizer(line);
		// Blank lines and lines whose first token is not a number are skipped without logging.
		if (!tok.hasMoreTokens())
		    continue;
		int command;
		try {
		    command = Integer.parseInt(tok.nextToken());
		} catch (NumberFormatException e) {
		    continue;
		}
		Vector args = new Vector();
		while (tok.hasMoreTokens())
		    args.addElement(tok.nextToken());
		String[] argsArray = new String[args.size()];
		args.copyInto(argsArray);
		debug(line);
		switch(command) {
		case Constants.AM_LOGIN:
		    handle_AM_LOGIN(argsArray);
		    break;
		case Constants.AM_MESSAGE:
		    handle_AM_MESSAGE(argsArray);
		    break;
		case Constants.AM_SEAT:
		    handle_AM_SEAT(argsArray);
		    break;
		case Constants.AM_QUIT:
		    handle_AM_QUIT(argsArray);
		    break;
		case Constants.AM_BID:
		    handle_AM_BID(argsArray);
		    break;
		case Constants.AM_PLAY:
		    handle_AM_PLAY(argsArray);
		    break;
		case Constants.AM_UNDO:
		    handle_AM_UNDO(argsArray);
		    break;
		case Constants.AM_HELLO:
		    handle_AM_HELLO(argsArray);
		    break;
		case Constants.AM_STATE:
		    handle_AM_STATE(argsArray);
		    break;
		case Constants.AM_ECHO:
		    handle_AM_ECHO(argsArray);
		    break;
		case Constants.AM_TALK:
		    handle_AM_TALK(argsArray);
		    break;
		case Constants.AM_DEAL:
		    handle_AM_DEAL(argsArray);
		    break;
		case Constants.AM_CLAIMREQ:
		    handle_AM_CLAIMREQ(argsArray);
		    break;
		case Constants.AM_CLAIMRESP:
		    handle_AM_CLAIMRESP(argsArray);
		    break;		
		case Constants.AM_UNDOC_SCORE1:
		case Constants.AM_UNDOC_SCORE2:
		    handle_AM_UNDOC_SCORE(argsArray);
		    break;
		case Constants.AM_UNDOC_ERROR:
		    handle_AM_UNDOC_ERROR(argsArray);
		    break;
		default:
		    break;
		}
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    System.exit(1);
	} catch (ThreadDeath e) {
	    throw e;
	}
	warn("run(): server connection broken");
	System.exit(0);
    }

    /**
     * Tries its responses in order. Before reaching a table it does nothing, and on our turn it
     * asks the table to skip. Past Config.PREFERRED_UPTIME with two or more empty seats it leaves,
     * and otherwise with any empty seat it asks for players. At a full table it pings the player
     * due to act, unless that is our partner, and offers to disconnect them if the watchdog still
     * reports a hang 3 seconds later.
     */
    public void areWeHung() {
	Board board = this.board; // in case it changes
	long currentTime = System.currentTimeMillis();
	
	if (!atTable)
	    return;
	if (board != null && direction.equals(board.next())) {
	    sayAll("I think I've hung.  If so, skipping this hand might fix me.");
	    sayAll("You can say \"simon says skip\" to make us skip.");
	} else if (currentTime > startTime + Config.PREFERRED_UPTIME
		   && emptySeats() > 1) {
	    announce.timeToLeave();
	    write("sit obs");
	    try {
	        Thread.sleep(10000);
	    } catch (InterruptedException e) {
	    }
	    announce.bye();
	    System.out.println("1 Completed preferred uptime");
	    System.out.flush();
	    try {
	    	// Leaving for uptime writes its reason to a file named "wait", where quit() uses
	    	// "stop"; this path sends "quit" but does not call System.exit.
	    	Writer writer = new FileWriter("wait");
	    	writer.write("1 Completed preferred uptime");
	    	writer.close();
	    } catch (IOException e) {
	    }
	    try {
	    	Thread.sleep(10000);
	    } catch (InterruptedException e) {
	    }
	    // The overrun is shown in whole minutes by integer division, so 150000 ms beyond the
	    // preferred uptime shows as 2 min.
	    debug("started: " + startTime + "  ended: " + currentTime +
		  "  difference: " + (currentTime - startTime) +
		  "  exceeded preferred uptime by: " + 
		  ((currentTime - startTime -
		    Config.PREFERRED_UPTIME) / 60000)
		  + " min");
	    write("quit");
	} else if (emptySeats() > 0) {
	    announce.maybeRequestPlayers(emptySeats());
	} else {
	    if (board != null && board.next() != null) {
		if (!direction.partner().equals(board.next())) {
		    write("PING", playerNames[board.next().toInt()]);
		    try {
			Thread.sleep(3000);
		    } catch (InterruptedException e) {
			return;
		    }
		    if (watchdog.weAreHung())
			announce.maybeOfferToDisc(playerNames[board.next().toInt()]);
		}
	    }
	}
    }

    /**
     * Counts seats holding "*", giving a result from 0 to 4.
     */
    private int emptySeats() {
	int count = 0;
	for (int i = 0; i < 4; i++)
	    if (playerNames[i].equals("*"))
		count++;
	return count;
    }

    /**
     * Runs on the reader thread, from a "simon says skip" message. The queue is replaced and the
     * watchdog stopped before parent.reset(). If that returns false, the thread waits on this
     * object until wakeUp() notifies it, and no server lines are read meanwhile. Only a serving
     * instance then tells the table and sends "skip".
     */
    private synchronized void skip() {
	debug("starting reset process...");
	playerActions = new Vector();
	maybeNewPlayers = true;
	watchdog.stop();
	debug("calling parent.reset()...");
	if (!parent.reset()) {
	    debug("parent.reset returned false, doing wait()...");
	    try {
		wait();
		debug("was notified by parent");
	    } catch (InterruptedException e) {
		warn("interrupted during wait()?!");
	    }
	}
	if (serving) {
	    warn("i'm serving, so skipping");
	    sayAll("Skipping...");
	    write("skip");
	}
	debug("done with reset process");
    }

    /**
     * Releases a skip() blocked in wait(). Both are synchronized on this object, and wait() gives
     * up the monitor so this method can enter.
     */
    public synchronized void wakeUp() {
	notify();
    }

    /**
     * Acts only when serving.
     */
    void clearScores() {
	if (!serving)
	    return;
	sayAll("Clearing scores...");
	write("settable", "scoring", "clear");
    }

    /**
     * Acts only when serving and the watchdog reports a hang. The player due to act is
     * disconnected with a "player <name> disc" command, unless that seat is empty.
     */
    void disc() {
	if (!serving)
	    return;
	Board board = this.board; // in case it changes
	if (watchdog.weAreHung() && board != null && board.next() != null) {
	    String name = playerNames[board.next().toInt()];
	    if (!name.equals("*")) {
		warn("Disconnecting idle player " + name);
		sayAll("Disconnecting idle player " + name);
		write("player", name, "disc");
	    }
	} else {
	    warn("We don't seem to be hung; not disconnecting anyone.");
	    sayAll("We don't seem to be hung; not disconnecting anyone.");
	}
    }

    /**
     * Adds the username to each message once login() has set it.
     */
    private void debug(String str) {
	if (username != null)
	    Debug.debug("Oktty: " + username + ": " + str);
	else
	    Debug.debug("Oktty: " + str);
    }
    
    private void warn(String str) {
	if (username != null)
	    Debug.warn("Oktty: " + username + ": " + str);
	else
	    Debug.warn("Oktty: " + str);
    }

    /**
     * Opens the server socket and sets the starting state: observer direction, four empty seats,
     * an empty action queue and the uptime clock.
     */
    public Oktty(Dradatix parent, Thread parentThread)
	throws UnknownHostException, IOException
    {
	Socket socket = new Socket(Config.OKTTY_HOST, Config.OKTTY_PORT);
	in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	out  = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
	this.parent = parent;
	this.parentThread = parentThread;
	startTime = System.currentTimeMillis();
	watchdog = new Watchdog(this);
	direction = new Direction("Observer");
	playerNames = new String[] {"*", "*", "*", "*"};
	playerActions = new Vector();
    }

    /**
     * Opens the connection only; parent, watchdog, playerNames, playerActions and startTime stay
     * unset.
     */
    public Oktty()
	throws UnknownHostException, IOException
    {
	Socket socket = new Socket(Config.OKTTY_HOST, Config.OKTTY_PORT);
	in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	out  = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
    }

}
