/*
 * Stand-in for com.neva.Jddeml, the Windows-only DDE library, and for the DDE engine program that
 * talked to dradatix through it. Only the members MeadowProcess calls are here. The "link" is a
 * queue of transactions in this process: the engine (the DDE client) starts an advise loop on
 * topic BID, item BID; each ddePostAdvise("BID", "BID") becomes an advise request (type 6), and the
 * string MeadowProcess answers it with (NEWBOARD, SIT, HAND, DEALER, VUL, BID, PLAY, UNDO) goes to
 * the engine. When one of the engine's seats is to act, it pokes (type 1) "BID <seat>:<call>" or
 * "PLAY <seat>:<card>", worked out from its hands and the auction or play so far by simple rules.
 */
package com.neva;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** DDE server end of the link, with a plain bridge engine as its one client. */
public class Jddeml
{
	private static final String SEATS = "NESW", SUITS = "CDHS", DENOMS = "CDHSN",
		RANKS = "23456789TJQKA";

	/** One DDE transaction as ddeWait() hands it over. */
	private record Tx(int type, String topic, String item, byte[] data) {}

	private final BlockingQueue<Tx> link = new LinkedBlockingQueue<>();
	private volatile boolean adviseLoop;
	private Tx current;

	// The engine's view of the board. Cards are 0..51 (suit * 13 + rank), calls 0 P, 1 X,
	// 2 XX, 5 * level + denom - 2 for bids, as in dradatix.
	private String mySeats = "";
	private int dealer = -1;
	private String vul = "None";
	private int[][] hands = new int[4][];
	private final List<Integer> calls = new ArrayList<>();
	private final List<Integer> cards = new ArrayList<>();
	private int pokedAt = -1;

	public Jddeml(String service, String topics)
	{
	}

	/** The engine connects at once and asks for an advise loop on BID/BID. */
	public boolean ddeStartService()
	{
		link.add(new Tx(4, "BID", "BID", null));
		return true;
	}

	/** Next transaction; -1 once the waiting thread is interrupted (stopped). */
	public int ddeWait()
	{
		try {
			current = link.take();
			return 0;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	public int TransactionType() { return current.type(); }
	public String Topic() { return current.topic(); }
	public String Item() { return current.item(); }
	public byte[] Data() { return current.data(); }

	public void ddeAllowAdvLoop(boolean allow)
	{
		adviseLoop = allow;
	}

	/** 0 when the engine has a loop on topic/item and will ask for the data, else 1. */
	public int ddePostAdvise(String topic, String item)
	{
		if (!adviseLoop || !"BID".equals(topic) || !"BID".equals(item))
			return 1;
		link.add(new Tx(6, topic, item, null));
		return 0;
	}

	/** The data for the engine's advise request: the engine reads it and acts if it is its turn. */
	public void ddeAnswerRequestedItem(String s)
	{
		if (s == null)
			return;
		String[] w = s.trim().split(" ", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		// The strings that set up a board (HAND, DEALER and VUL may come before NEWBOARD when
		// dradatix sits at more than one table connection) start a new deal once the last one
		// has calls; a HAND during the play for the dummy's seat is the dummy.
		boolean dummy = w[0].equals("HAND") && auctionOver() && lastBid() >= 0
			&& seat(arg) == (declarer() + 2) % 4;
		if (!calls.isEmpty() && !dummy && w[0].matches("NEWBOARD|DEALER|VUL|HAND")) {
			dealer = -1;
			hands = new int[4][];
			calls.clear();
			cards.clear();
			pokedAt = -1;
		}
		switch (w[0]) {
		case "NEWBOARD": break;
		case "SIT": mySeats = arg; break;
		case "DEALER": dealer = seat(arg); break;
		case "VUL": vul = arg; break;
		case "HAND":
			int[] h = new int[13];
			for (int i = 0; i < 13; i++)
				h[i] = card(arg.substring(2 + 2 * i, 4 + 2 * i));
			hands[seat(arg)] = h;
			break;
		case "BID": calls.add(call(arg.substring(2))); break;
		case "PLAY":
			if (seat(arg) != toPlay())
				System.err.println("Jddeml: " + s + " posted, but " + SEATS.charAt(toPlay())
					+ " is to play; taken as " + SEATS.charAt(toPlay()) + "'s card");
			cards.add(card(arg.substring(2)));
			break;
		case "UNDO":
			if (!cards.isEmpty())
				cards.remove(cards.size() - 1);
			else if (!calls.isEmpty())
				calls.remove(calls.size() - 1);
			pokedAt = -1;
			break;
		default: System.err.println("Jddeml: engine ignores " + s);
		}
		act();
	}

	// ----- the engine -----

	private void act()
	{
		int n = calls.size() + cards.size();
		if (dealer < 0 || n == pokedAt)
			return;
		if (!auctionOver()) {
			int s = (dealer + calls.size()) % 4;
			if (mine(s) && hands[s] != null)
				poke("BID", s, callName(chooseCall(s)));
		} else if (lastBid() >= 0 && cards.size() < 52) {
			int p = toPlay(), decl = declarer(), dummy = (decl + 2) % 4;
			if (hands[p] == null || !mine(p == dummy ? decl : p))
				return;
			// the declarer plays the dummy's cards, through the declarer's connection
			poke("PLAY", p == dummy ? decl : p, cardName(chooseCard(p)));
		}
	}

	private void poke(String topic, int seat, String what)
	{
		pokedAt = calls.size() + cards.size();
		String s = topic + " " + SEATS.charAt(seat) + ":" + what;
		System.err.println("Jddeml: engine pokes " + s);
		link.add(new Tx(1, topic, topic, s.getBytes()));
	}

	private boolean mine(int seat) { return mySeats.indexOf(SEATS.charAt(seat)) >= 0; }

	private boolean auctionOver()
	{
		int n = calls.size();
		return n >= 4 && calls.get(n - 1) == 0 && calls.get(n - 2) == 0 && calls.get(n - 3) == 0;
	}

	private int lastBid()
	{
		for (int i = calls.size() - 1; i >= 0; i--)
			if (calls.get(i) >= 3)
				return i;
		return -1;
	}

	private static int denom(int call) { return (call + 2) % 5; }

	private int declarer()
	{
		int last = lastBid();
		for (int i = 0; ; i++)
			if (calls.get(i) >= 3 && (i - last) % 2 == 0 && denom(calls.get(i)) == denom(calls.get(last)))
				return (dealer + i) % 4;
	}

	private int trump()
	{
		int d = denom(calls.get(lastBid()));
		return d < 4 ? d : -1;
	}

	/** Does card c beat the card w that wins the trick so far? */
	private boolean beats(int c, int w)
	{
		if (c / 13 == w / 13)
			return c > w;
		return c / 13 == trump();
	}

	/** Seat to play next: the leader of the current trick, moved on by the cards in it. */
	private int toPlay()
	{
		int leader = (declarer() + 1) % 4, n = cards.size();
		for (int t = 0; t + 4 <= n; t += 4)
			leader = (leader + winner(t)) % 4;
		return (leader + n % 4) % 4;
	}

	/** Position (0..3 from the leader) of the card winning the trick that starts at card t so far. */
	private int winner(int t)
	{
		int best = 0;
		for (int i = 1; i < 4 && t + i < cards.size(); i++)
			if (beats(cards.get(t + i), cards.get(t + best)))
				best = i;
		return best;
	}

	/** The seat's cards not yet played, lowest first within each suit. */
	private List<Integer> left(int seat)
	{
		List<Integer> l = new ArrayList<>();
		for (int c = 0; c < 52; c++)
			for (int h : hands[seat])
				if (h == c && !cards.contains(c))
					l.add(c);
		return l;
	}

	private int chooseCard(int p)
	{
		List<Integer> left = left(p);
		int t = cards.size() - cards.size() % 4;
		if (t == cards.size())
			return lead(left);
		int led = cards.get(t) / 13, win = winner(t);
		boolean partnerWins = (toPlay() + 4 - (cards.size() - t) + win) % 4 == (p + 2) % 4;
		int w = cards.get(t + win), lowest = -1;
		for (int c : left)
			if (c / 13 == led) {
				if (lowest < 0)
					lowest = c;
				if (!partnerWins && beats(c, w))
					return c;   // follow: the cheapest card that wins
			}
		if (lowest >= 0)
			return lowest;  // follow low
		if (!partnerWins)
			for (int c : left)
				if (c / 13 == trump() && beats(c, w))
					return c;   // ruff as cheaply as wins
		return discard(left);
	}

	/** A card that is the highest one left in its suit, else the lowest of the longest plain suit. */
	private int lead(List<Integer> left)
	{
		for (int i = left.size() - 1; i >= 0; i--) {
			int c = left.get(i);
			if (i == left.size() - 1 || left.get(i + 1) / 13 != c / 13) {
				boolean boss = true;
				for (int hi = c + 1; hi < (c / 13 + 1) * 13; hi++)
					if (!cards.contains(hi))
						boss = false;
				if (boss)
					return c;
			}
		}
		int[] len = new int[4];
		for (int c : left)
			len[c / 13]++;
		int best = -1;
		for (int s = 0; s < 4; s++)
			if (len[s] > 0 && (best < 0 || (s != trump() && (best == trump() || len[s] >= len[best]))))
				best = s;
		for (int c : left)
			if (c / 13 == best)
				return c;
		return left.get(0);
	}

	private int discard(List<Integer> left)
	{
		int pick = -1;
		for (int c : left)
			if (pick < 0 || (c / 13 != trump() && (pick / 13 == trump() || c % 13 < pick % 13)))
				pick = c;
		return pick;
	}

	private int chooseCall(int s)
	{
		int hcp = 0;
		int[] len = new int[4];
		for (int c : hands[s]) {
			hcp += Math.max(0, c % 13 - 8);
			len[c / 13]++;
		}
		int longest = 3;
		for (int i = 2; i >= 0; i--)
			if (len[i] > len[longest])
				longest = i;
		int last = lastBid();
		if (last < 0) {
			if (hcp < 12)
				return 0;
			int doubletons = 0, shortest = 13;
			for (int l : len) {
				shortest = Math.min(shortest, l);
				doubletons += l == 2 ? 1 : 0;
			}
			if (hcp >= 15 && hcp <= 17 && shortest >= 2 && doubletons <= 1)
				return bid(1, 4);
			return bid(1, longest);
		}
		int top = calls.get(last), by = (dealer + last) % 4, d = denom(top);
		if (by == s)
			return 0;
		if (by == (s + 2) % 4) {
			if (d == 4)
				return cheapest(4, top, hcp >= 10 ? 3 : hcp >= 8 ? 2 : 0);
			if (len[d] >= 3 && hcp >= 6)
				return cheapest(d, top, hcp >= 13 ? 4 : hcp >= 10 ? 3 : 2);
			return len[longest] >= 5 && hcp >= 6 ? cheapest(longest, top, 2) : 0;
		}
		boolean vulnerable = vul.equalsIgnoreCase("Both") || vul.equalsIgnoreCase(s % 2 == 0 ? "NS" : "EW");
		if (len[longest] >= 5 && longest != d && hcp >= (vulnerable ? 12 : 10))
			return cheapest(longest, top, hcp >= 12 ? 2 : 1);
		return 0;
	}

	private static int bid(int level, int denom) { return 5 * level + denom - 2; }

	/** The lowest bid in denom above top, or pass if that needs more than maxLevel. */
	private static int cheapest(int denom, int top, int maxLevel)
	{
		for (int level = 1; level <= maxLevel; level++)
			if (bid(level, denom) > top)
				return bid(level, denom);
		return 0;
	}

	// ----- text forms, as dradatix writes them -----

	private static int seat(String s) { return SEATS.indexOf(Character.toUpperCase(s.charAt(0))); }

	private static int card(String s)
	{
		return 13 * SUITS.indexOf(s.charAt(0)) + RANKS.indexOf(s.charAt(1));
	}

	private static String cardName(int c) { return "" + SUITS.charAt(c / 13) + RANKS.charAt(c % 13); }

	private static int call(String s)
	{
		if (s.startsWith("P"))
			return 0;
		if (s.startsWith("X"))
			return s.startsWith("XX") ? 2 : 1;
		return bid(s.charAt(0) - '0', DENOMS.indexOf(s.charAt(1)));
	}

	private static String callName(int c)
	{
		if (c < 3)
			return new String[] { "P", "X", "XX" }[c];
		return "" + (c + 2) / 5 + DENOMS.charAt(denom(c));
	}
}
