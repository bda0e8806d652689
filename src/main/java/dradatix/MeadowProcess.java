package dradatix;

import com.neva.Jddeml;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Small class to take care of a DDE link to the Meadow engine
 * running as a separate process
 */
class MeadowProcess implements Runnable
{
	/** The list tells us whether someone is at the table or not */
	private ServerList serverList;
	private Process process;
	/** The Thread pulls DDE messages and acts on them */
	private Thread thread;
	private Vector adviseQueue;
	private Jddeml dde;
	
	/**
	 * Prepare for a new board.
	 */
	synchronized void newBoard()
	{
		// NEWBOARD is sent before SIT. SIT lists only our N/E/S/W seats, e.g. seats N and S give
		// "SIT NS".
		write("NEWBOARD");
		write("SIT " + getDirectionOptions());
	}

	private String getDirectionOptions()
	{
		Enumeration e = serverList.directions();
		StringBuffer buf = new StringBuffer();
		while (e.hasMoreElements()) {
			Direction d = (Direction)e.nextElement();
			if ("NESW".indexOf(d.toChar()) != -1) {
				buf.append(d.toChar());
			}
		}
		return buf.toString();
	}

	/**
	 * Stop the DDE thread.
	 */
	void stop()
	{
		thread.stop();
	}

	/**
	 * Post this string as an advise on the BID topic/item.
	 */
	synchronized boolean write(String s)
	{
		addAdvise(s);
		if (0 == dde.ddePostAdvise(Config.DDE_TOPIC, Config.DDE_HOTITEM)) {
			return true;
		} else {
			cancelAdvise();
			return false;
		}
	}

	private synchronized void addAdvise(String s)
	{
		adviseQueue.addElement(s);
	}

	private synchronized void cancelAdvise()
	{
		if (!adviseQueue.isEmpty())
			adviseQueue.removeElementAt(adviseQueue.size() - 1);
	}

	/**
	 * Strings go out first in, first out. Null goes out when nothing is queued.
	 */
	private synchronized String getAdvise()
	{
		if (!adviseQueue.isEmpty()) {
			String result = (String) adviseQueue.elementAt(0);
			adviseQueue.removeElementAt(0);
			return result;
		} else {
			warn("getAdvise(): adviseQueue.isEmpty()?!");
			return null;
		}
	}

	/**
	 * Gets the body of a BID message, and sends the call to the
	 * server if it was for the right player.
	 */
	private void process_meadow_bid(String bid_message)
	{
		StringTokenizer st = new StringTokenizer(bid_message, ":");
		if (st.countTokens() < 2) {
			warn("process_meadow_call couldn't parse: " + bid_message);
			return;
		}
		String direction = st.nextToken();
		String call_string = st.nextToken();
		// An alert follows '!', so "1H!x" becomes "1H". A '!' at position 0 is not stripped.
		if (call_string.indexOf("!") > 0) {
			warn("XXX: ignoring alert in " + bid_message +
				  ", since we can't handle it yet");
			call_string =
				call_string.substring(0, call_string.indexOf("!"));
			warn("stripped the bid to " + call_string);
		}
		// A pass or a single double keeps one character, e.g. "PASS" becomes "P". "XX" is not cut
		// here and goes on to the two-character cut.
		if (call_string.indexOf("P") == 0 ||
			(call_string.indexOf("X") == 0
			 && call_string.indexOf("XX") != 0)) {
			/* strip trailing junk after a pass or double ... */
			call_string = call_string.substring(0, 1);
			warn("got too-long bid (DDE bug?), stripping to "
				  + call_string);
		}
		if (call_string.length() > 2) {
			/* ... and after any other call */
			call_string = call_string.substring(0, 2);
			warn("got too-long bid (DDE bug?), stripping to "
				  + call_string);
		}
		// A bad direction, call or card that raises IllegalArgumentException is logged and
		// dropped. A seat we do not play is ignored.
		try {
			Direction dir = new Direction(direction);
			Call call = new Call(call_string);
			Server server = serverList.getServer(dir);
			if (server == null) {
				debug("ignoring " + bid_message + " since we're not playing " + dir);
				return;
			}
			debug("bidding " + call + " on " + dir + " server");
			server.add(call);
		} catch (IllegalArgumentException e) {
			warn("Illegal call: " + e.getMessage());
		}
	}

	/**
	 * Process a play from the engine, and do with it what we
	 * shall.
	 */
	private void process_meadow_play(String play_message)
	{
		StringTokenizer st = new StringTokenizer(play_message, ":");
		// Unlike bids, plays need exactly two tokens.
		if (st.countTokens() != 2) {
			warn("process_meadow_play couldn't parse: " + play_message);
			return;
		}
		String direction = st.nextToken();
		String card_string = st.nextToken();
		if (card_string.length() > 2) {
			/* strip trailing junk after the card */
			card_string = card_string.substring(0, 2);
			warn("got too-long bid (DDE bug?), stripping to "
				  + card_string);
		}
		try {
			Direction dir = new Direction(direction);
			Card card = new Card(card_string);
			Server server = serverList.getServer(dir);
			if (server == null) {
				debug("ignoring " + play_message + " since we're not playing " + dir);
				return;
			}
			debug("playing " + card + " on " + dir + " server");
			server.add(card);
		} catch (IllegalArgumentException e) {
			warn("Illegal play: " + e.getMessage());
		}
	}

	/**
	 * Send a message somewhere via any of our server
	 * connections.
	 */
	private void process_meadow_say(String message)
	{
		// Text goes out through the first server only, so it is said once.
		Enumeration servers = serverList.servers();
		if (servers.hasMoreElements()) {
			Server server = (Server)servers.nextElement();
			server.sayAll(message);
			debug("process_meadow_say said: " + message);
		} else {
			warn("process_meadow_say: no servers?! on which to say: " + message);
		}
	}

	/**
	 * Background thread which pulls DDE messages and acts on
	 * them, until ddeWait() reports -1.
	 */
	public void run()
	{
		debug("starting run()...");
		while (true) {
			int status;
			status = dde.ddeWait();
			// A status of -1 ends the thread. Other transaction types are ignored.
			if (status == -1) {
				return;
			}
			int type = dde.TransactionType();
			String topic = dde.Topic();
			String item = dde.Item();
			debug("status=" + status + ", type=" + type
				  + ", topic=" + topic + ", item=" + item);
			if (type == 1) {
				/* poke */
				String data = new String(dde.Data());
				if (data.indexOf("BID ") == 0) {
					process_meadow_bid
						(data.substring("BID ".length()));
				} else if (data.indexOf("PLAY ") == 0) {
					process_meadow_play
						(data.substring("PLAY ".length()));
				} else if (data.indexOf("SAY ") == 0) {
					process_meadow_say
						(data.substring("SAY ".length()));
				} else {
					warn("Got unknown poke: " + data);
				}
			} else if (type == 4) {
				/* advise start: we only advise via one topic / one item */
				boolean allow;
				// Advise loops are allowed only on BID/BID, the one pair that write() posts on.
				if (Config.DDE_TOPIC.equals(topic) && Config.DDE_HOTITEM.equals(item))
					allow = true;
				else
					allow = false;

				dde.ddeAllowAdvLoop(allow);
			} else if (type == 6) {
				/* advise request */
				dde.ddeAnswerRequestedItem(getAdvise());
			}
		}
	}

	private void debug(String s)
	{
		Debug.debug("MeadowProcess: " + s);
	}

	private void warn(String s)
	{
		Debug.warn("MeadowProcess: " + s);
	}

	/**
	 * Starts the DDE service and the thread serving it.
	 * Exits if the service can't be started.
	 */
	MeadowProcess(ServerList sl)
	{
		// Without these classes there is no DDE link, so the program ends as below.
		try {
			Class.forName("com.neva.Coroutine");
			Class.forName("com.neva.Jddeml");
		} catch (Exception e) {
			warn("Classes Coroutine and/or Jddeml are not installed");
			System.exit(1);
		}
		serverList = sl;
		String topics = "BID,PLAY";
		dde = new Jddeml(Config.DDE_SERVICE, topics);
		if (true == dde.ddeStartService()) {
			debug("started DDE service '" + Config.DDE_SERVICE + "', topic '" + topics + "'");
		} else {
			warn("couldn't start DDE service, exiting");
			// Failing to start the service ends the whole program.
			System.exit(1);
		}
		// The queue is created before the thread starts, so advise requests find it.
		adviseQueue = new Vector();
		thread = new Thread(this);
		thread.start();
	}
}
