package standin;

/*
 * Stand-in for the engine program "bridge" (not available on these machines), started through
 * stubs/bin/bridge from PATH.  Three modes, chosen by the first argument:
 *  - online robot mode (dradatix.GibProcess): "bridge -j -sc -T 60 -N ..." asks
 *    for the hands of the seats in the -<seats> argument, dealer and vulnerability, then for every
 *    other seat's call and card, and makes its own ("I bid 1S as North", "I play SA as North");
 *  - desktop-game mode (an option word containing H, e.g. -juscFHKTY): the options,
 *    dealer, vulnerability and the four hands (N, E, S, W) arrive on stdin without prompts; the
 *    number after KTY/ITY/JTY is the bit mask of the person's seats (1 N, 2 E, 4 S, 8 W); in play
 *    the person holds both hands of a side with a person, the engine the rest, with
 *    "... bid shows: ..." explanations, "Best ..." thoughts and projections;
 *  - double-dummy mode "bridge -vd" (gpf.DoubleDummy).
 * Calls come from a plain point-count system, cards from simple rules; claims are checked with a
 * real double-dummy search when all hands are known.  Nothing goes to stderr.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Engine {
    static final String SUITS = "CDHS", RANKS = "23456789TJQKA", DENOMS = "CDHSN";
    static final String[] NAMES = {"North", "East", "South", "West"};
    static final String[] SUIT_NAMES = {"clubs", "diamonds", "hearts", "spades", "notrump"};
    static final long ALL = (1L << 52) - 1;

    static long suitMask(int s) { return 0x1FFFL << (13 * s); }
    static int suit(int c) { return c / 13; }
    static int len(long h, int s) { return Long.bitCount(h & suitMask(s)); }
    static int level(int call) { return (call + 2) / 5; }
    static int denom(int call) { return (call + 2) % 5; }
    static int code(int level, int denom) { return 5 * level + denom - 2; }
    static String cardName(int c) { return "" + SUITS.charAt(c / 13) + RANKS.charAt(c % 13); }
    static String callName(int k) { return k == 0 ? "P" : k == 1 ? "X" : k == 2 ? "XX" : level(k) + "" + DENOMS.charAt(denom(k)); }

    static int parseCard(String s) {
        s = s.trim().toUpperCase();
        if (s.length() != 2) return -1;
        int su = SUITS.indexOf(s.charAt(0)), r = RANKS.indexOf(s.charAt(1));
        if (su < 0 || r < 0) { su = SUITS.indexOf(s.charAt(1)); r = RANKS.indexOf(s.charAt(0)); }
        return su < 0 || r < 0 ? -1 : su * 13 + r;
    }

    static int parseCall(String s) {
        s = s.trim().toUpperCase();
        if (s.equals("P") || s.equals("PASS")) return 0;
        if (s.equals("X") || s.equals("D")) return 1;
        if (s.equals("XX") || s.equals("R")) return 2;
        if (s.endsWith("NT")) s = s.substring(0, s.length() - 1);
        if (s.length() != 2 || s.charAt(0) < '1' || s.charAt(0) > '7' || DENOMS.indexOf(s.charAt(1)) < 0) return -1;
        return code(s.charAt(0) - '0', DENOMS.indexOf(s.charAt(1)));
    }

    /** "AQ6.AKJ5.J8.KJ74" (spades first) to a card mask, or -1. */
    static long parseHand(String s) {
        String[] p = s.trim().toUpperCase().split("\\.", -1);
        if (p.length != 4) return -1;
        long h = 0;
        for (int i = 0; i < 4; i++)
            for (char ch : p[i].toCharArray()) {
                int r = RANKS.indexOf(ch);
                if (r < 0) return -1;
                h |= 1L << ((3 - i) * 13 + r);
            }
        return Long.bitCount(h) == 13 ? h : -1;
    }

    static String handString(long h) {
        StringBuilder b = new StringBuilder();
        for (int s = 3; s >= 0; s--) {
            for (int r = 12; r >= 0; r--) if ((h >> (13 * s + r) & 1) != 0) b.append(RANKS.charAt(r));
            if (s > 0) b.append('.');
        }
        return b.toString();
    }

    static final List<String> SEAT_WORDS = Arrays.asList("N", "E", "S", "W", "NORTH", "EAST", "SOUTH", "WEST");
    static int parseSeat(String s) { int i = SEAT_WORDS.indexOf(s.trim().toUpperCase()); return i < 0 ? -1 : i % 4; }

    /** None/-/Love, NS/N-S, EW/E-W, Both/All in any case: 0 to 3 as the server numbers them. */
    static int parseVul(String s) {
        s = s.trim().toUpperCase().replace("-", "").replace("/", "");
        if (s.isEmpty() || s.equals("NONE") || s.equals("LOVE")) return 0;
        return s.equals("NS") ? 1 : s.equals("EW") ? 2 : s.equals("BOTH") || s.equals("ALL") || s.equals("B") ? 3 : -1;
    }

    static int hcp(long h) {
        int p = 0;
        for (int c = 0; c < 52; c++) if ((h >> c & 1) != 0 && c % 13 >= 9) p += c % 13 - 8;
        return p;
    }

    /** One board as the engine (or the table server) sees it: known hands, auction and play. */
    static class Game {
        int dealer = -1, vul = -1;
        long[] hand = new long[4];              // the 13 cards dealt to a seat, 0 if not known
        int[] calls = new int[400];
        int nCalls, nCards;
        int[] cards = new int[52], bySeat = new int[52];
        int[] claimed;                          // final tricks {NS, EW} after an accepted claim

        boolean known(int s) { return hand[s] != 0; }
        int seatOfCall(int i) { return (dealer + i) % 4; }
        int nextBidder() { return seatOfCall(nCalls); }
        int lastBidIndex() { for (int i = nCalls - 1; i >= 0; i--) if (calls[i] >= 3) return i; return -1; }
        int lastBid() { int i = lastBidIndex(); return i < 0 ? 0 : calls[i]; }
        int firstAction(int seat) { for (int i = 0; i < nCalls; i++) if (calls[i] != 0 && seatOfCall(i) == seat) return i; return -1; }

        boolean auctionOver() {
            if (nCalls < 4) return false;
            for (int i = 1; i <= 3; i++) if (calls[nCalls - i] != 0) return false;
            return nCalls == 4 || lastBidIndex() >= 0;
        }
        boolean passedOut() { return auctionOver() && lastBidIndex() < 0; }
        int trump() { return denom(lastBid()); }
        int declarer() {
            int i = lastBidIndex(), d = denom(calls[i]), side = seatOfCall(i) % 2;
            for (int j = 0; ; j++) if (calls[j] >= 3 && denom(calls[j]) == d && seatOfCall(j) % 2 == side) return seatOfCall(j);
        }
        int dummy() { return (declarer() + 2) % 4; }
        int doubled() {
            int d = 0;
            for (int i = lastBidIndex() + 1; i < nCalls; i++) if (calls[i] == 1 || calls[i] == 2) d = calls[i];
            return d;
        }
        boolean isLegalCall(int k) {
            if (k < 0 || k > 37 || auctionOver()) return false;
            if (k != 1 && k != 2) return k == 0 || k > lastBid();
            int i = nCalls - 1;
            while (i >= 0 && calls[i] == 0) i--;
            return i >= 0 && seatOfCall(i) % 2 != nextBidder() % 2 && (k == 1 ? calls[i] >= 3 : calls[i] == 1);
        }
        void addCall(int k) { calls[nCalls++] = k; }

        long played() { long m = 0; for (int i = 0; i < nCards; i++) m |= 1L << cards[i]; return m; }
        long remaining(int s) { return hand[s] & ~played(); }
        int trickWinner(int start, int end) {   // index of the best card of cards[start..end)
            int b = start, t = trump();
            for (int i = start + 1; i < end; i++) if (beats(cards[i], cards[b], t)) b = i;
            return b;
        }
        int nextPlayer() {
            if (nCards == 0) return (declarer() + 1) % 4;
            if (nCards % 4 == 0) return bySeat[trickWinner(nCards - 4, nCards)];
            return (bySeat[nCards - 1] + 1) % 4;
        }
        int tricksWon(int side) {
            if (claimed != null) return claimed[side];
            int n = 0;
            for (int t = 0; t + 4 <= nCards; t += 4) if (bySeat[trickWinner(t, t + 4)] % 2 == side) n++;
            return n;
        }
        int tricksLeft() { return claimed != null ? 0 : 13 - nCards / 4; }
        boolean playOver() { return nCards == 52 || claimed != null; }
        boolean isLegalCard(int c) {
            int s = nextPlayer();
            if (c < 0 || (played() >> c & 1) != 0) return false;
            for (int o = 0; o < 4; o++) if (o != s && (hand[o] >> c & 1) != 0) return false;
            if (!known(s)) return true;
            long mine = remaining(s);
            if ((mine >> c & 1) == 0) return false;
            long follow = nCards % 4 == 0 ? 0 : mine & suitMask(suit(cards[nCards - nCards % 4]));
            return follow == 0 || suit(c) == suit(cards[nCards - nCards % 4]);
        }
        void addCard(int c) { bySeat[nCards] = nextPlayer(); cards[nCards++] = c; }
        void claim(int side, int num) {
            int[] f = {tricksWon(0), tricksWon(1)};
            f[1 - side] += tricksLeft() - num;
            f[side] += num;
            claimed = f;
        }
        void undo() {
            if (claimed != null) claimed = null;
            else if (nCards > 0) nCards--;
            else if (nCalls > 0) nCalls--;
        }
        Game copy() {
            Game g = new Game();
            g.dealer = dealer; g.vul = vul; g.nCalls = nCalls; g.nCards = nCards;
            g.hand = hand.clone(); g.calls = calls.clone(); g.cards = cards.clone(); g.bySeat = bySeat.clone();
            return g;
        }
    }

    static boolean beats(int c, int b, int trump) { return suit(c) == suit(b) ? c > b : suit(c) == trump; }

    /* ---- bidding: a plain point-count system ---------------------------------------------- */

    /** A call and what it shows, for the "bid shows: <brief> -- <full>" line. */
    static class Bid {
        int call; String brief, full;
        Bid(int call, String brief, String full) { this.call = call; this.brief = brief; this.full = full; }
    }

    static Bid bid(Game g, int lvl, int den, String brief, String full) {
        return lvl <= 7 && code(lvl, den) > g.lastBid() ? new Bid(code(lvl, den), brief, full) : null;
    }
    static int cheapest(Game g, int den) { int l = 1; while (l < 8 && code(l, den) <= g.lastBid()) l++; return l; }
    static int longest(int[] len, int except) {
        int b = -1;
        for (int s = 3; s >= 0; s--) if (s != except && (b < 0 || len[s] > len[b])) b = s;
        return b;
    }
    static boolean balanced(int[] len) {
        int two = 0;
        for (int l : len) { if (l < 2 || l > 5) return false; if (l == 2) two++; }
        return two <= 1;
    }
    static int shortness(int[] len, int trump) {
        int p = 0;
        for (int s = 0; s < 4; s++) if (s != trump && len[s] < 3) p += 3 - len[s];
        return p;
    }
    static boolean stopper(long h, int s) {
        int l = len(h, s);
        return (h >> (13 * s + 12) & 1) != 0 || (l >= 2 && (h >> (13 * s + 11) & 1) != 0) || (l >= 3 && (h >> (13 * s + 10) & 1) != 0);
    }
    static String length(int l) { return (l >= 5 ? 5 : 4) + "+"; }

    /** The fewest high card points a player's first action showed. */
    static int shownMin(Game g, int p) {
        int i = g.firstAction(p);
        if (i < 0) return 0;
        int k = g.calls[i], lvl = level(k), d = denom(k), first = 0;
        if (k < 3) return 12;
        while (g.calls[first] < 3) first++;
        if (i == first) return d == 4 ? (lvl == 1 ? 15 : 20) : (lvl == 1 ? 12 : 6);
        if (g.seatOfCall(first) != (p + 2) % 4) return d == 4 ? 15 : 8;
        if (denom(g.calls[first]) == 4)                       // partner opened notrump: count up to game or slam
            return d == 4 && lvl == 2 ? 8 : lvl <= 2 ? 0 : (lvl >= 6 ? 33 : 25) - (level(g.calls[first]) == 1 ? 15 : 20);
        if (d == 4) return lvl == 1 ? 6 : lvl == 2 ? 11 : 13;
        if (d == denom(g.calls[first])) return lvl <= 2 ? 6 : lvl == 3 ? 10 : 13;
        return lvl == 1 ? 6 : 11;
    }

    static Bid chooseCall(Game g, int seat) {
        long h = g.hand[seat];
        int hcp = hcp(h), partner = (seat + 2) % 4, last = g.lastBid(), li = g.lastBidIndex();
        int[] len = new int[4];
        for (int s = 0; s < 4; s++) len[s] = len(h, s);
        boolean bal = balanced(len), oursLast = li >= 0 && g.seatOfCall(li) % 2 == seat % 2;
        int opp = -1;                            // denomination of the opponents' last bid
        for (int i = g.nCalls - 1; i >= 0 && opp < 0; i--)
            if (g.calls[i] >= 3 && g.seatOfCall(i) % 2 != seat % 2) opp = denom(g.calls[i]);
        int myFirst = g.firstAction(seat), pFirst = g.firstAction(partner);
        Bid b;
        if (myFirst < 0 && pFirst < 0 && last == 0) {                 // opening
            if (bal && hcp >= 15 && hcp <= 17) return new Bid(code(1, 4), "15-17 HCP, balanced", "one notrump opening: 15 to 17 high card points, balanced");
            if (bal && hcp >= 20 && hcp <= 21) return new Bid(code(2, 4), "20-21 HCP, balanced", "two notrump opening: 20 to 21 high card points, balanced");
            int s = longest(len, -1);
            if (hcp >= 12) return new Bid(code(1, s), "12+ HCP, " + length(len[s]) + " " + SUIT_NAMES[s], "opening bid: 12 or more high card points, " + SUIT_NAMES[s] + " the longest suit");
            if (hcp >= 6 && hcp <= 10 && s > 0 && len[s] >= 6) return new Bid(code(2, s), "6-10 HCP, 6+ " + SUIT_NAMES[s], "weak two bid: 6 to 10 high card points and a six-card suit");
            return new Bid(0, "under 12 HCP", "pass: not enough to open");
        }
        if (myFirst < 0 && pFirst < 0) {                               // the opponents opened
            int s = longest(len, opp), l = cheapest(g, s);
            if (len[s] >= 5 && hcp >= 8 && hcp <= 17 && (l == 1 || (l == 2 && hcp >= 10))
                && (b = bid(g, l, s, "8-17 HCP, 5+ " + SUIT_NAMES[s], "overcall: 8 to 17 high card points and a five-card suit")) != null) return b;
            if (bal && hcp >= 15 && hcp <= 18 && opp < 4 && stopper(h, opp) && cheapest(g, 4) == 1)
                return new Bid(code(1, 4), "15-18 HCP, balanced, stopper", "notrump overcall: 15 to 18 high card points with a stopper in " + SUIT_NAMES[opp]);
            if (hcp >= 12 && opp < 4 && len[opp] <= 2 && level(last) <= 2 && g.isLegalCall(1))
                return new Bid(1, "12+ HCP, short " + SUIT_NAMES[opp], "takeout double: opening values with support for the other suits");
            return new Bid(0, "no overcall", "pass: no long suit or not enough to compete");
        }
        if (myFirst < 0) {                                             // partner has acted, I have not
            int pc = g.calls[pFirst], pmin = shownMin(g, partner);
            if (pc < 3) {
                int s = longest(len, opp), l = cheapest(g, s);
                if (hcp >= 9 && l < 3) l++;
                if ((b = bid(g, l <= 3 ? l : 8, s, "answer to a double, 4+ " + SUIT_NAMES[s], "answer to partner's takeout double in the longest suit")) != null) return b;
                return new Bid(0, "no suit to show", "pass: nothing to say over the double");
            }
            int ps = denom(pc);
            if (ps == 4) {
                int total = hcp + pmin, m = len[3] >= len[2] ? 3 : 2;
                if (total >= 33 && (b = bid(g, 6, 4, "slam values", "slam: the partnership holds 33 or more points")) != null) return b;
                if (total >= 25 && (b = len[m] >= 6 ? bid(g, 4, m, "game values, 6+ " + SUIT_NAMES[m], "game in the long major")
                                                    : bid(g, 3, 4, "game values", "game in notrump: the partnership holds 25 or more points")) != null) return b;
                if (level(pc) == 1 && total >= 23 && (b = bid(g, 2, 4, "invitation", "invites game: about 8 to 9 points")) != null) return b;
                if (level(pc) == 1 && len[m] >= 5 && (b = bid(g, 2, m, "weak, 5+ " + SUIT_NAMES[m], "to play: a weak hand with a five-card major")) != null) return b;
                return new Bid(0, "no game", "pass: no game in sight");
            }
            if (len[ps] >= (ps >= 2 ? 3 : 4)) {
                int pts = hcp + shortness(len, ps), total = pts + pmin;
                if (total >= 33 && (b = bid(g, 6, ps, "slam values, support", "slam in partner's suit")) != null) return b;
                if (total >= 25 && (b = ps >= 2 ? bid(g, 4, ps, "game values, support", "game raise: fit and 25 or more points together")
                                                : bal ? bid(g, 3, 4, "game values, balanced", "game in notrump with a minor fit") : bid(g, 5, ps, "game values, support", "game raise in the minor")) != null) return b;
                int l = cheapest(g, ps) + (total >= 22 ? 1 : 0);
                if (pts >= 6 && l <= 3 && (b = bid(g, l, ps, (total >= 22 ? "10-12" : "6-9") + " points, support", "raise of partner's " + SUIT_NAMES[ps])) != null) return b;
            }
            if (hcp >= 6) {
                int s = longest(len, ps), l = cheapest(g, s), total = hcp + pmin;
                if (s != opp && len[s] >= 4 && l == 1 && (b = bid(g, 1, s, "6+ HCP, 4+ " + SUIT_NAMES[s], "new suit: 6 or more high card points, forcing")) != null) return b;
                if (s != opp && len[s] >= 5 && l == 2 && hcp >= 11 && (b = bid(g, 2, s, "11+ HCP, 5+ " + SUIT_NAMES[s], "new suit at the two level: 11 or more points")) != null) return b;
                if (total >= 25 && (b = bid(g, 3, 4, "13+ HCP, no fit", "game in notrump")) != null) return b;
                if (total >= 23 && (b = bid(g, 2, 4, "11-12 HCP, no fit", "invites game in notrump")) != null) return b;
                if ((b = bid(g, 1, 4, "6-10 HCP, no fit", "response of one notrump: 6 to 10 points")) != null) return b;
            }
            return new Bid(0, "weak or no fit", "pass: fewer than 6 points or nothing to show");
        }
        // I have acted before: aim at a contract from the combined points
        int pmin = shownMin(g, partner), fit = -1, mySuit = denom(g.calls[myFirst]);
        for (int i = 0; i < g.nCalls; i++) {
            int k = g.calls[i], s = denom(k), by = g.seatOfCall(i);
            if (k < 3 || s == 4 || (fit >= 2 && s < 2)) continue;
            if ((by == partner && len[s] >= (s >= 2 ? 3 : 4)) || (by == seat && bids(g, partner, s) > 0)) fit = s;
        }
        if (fit < 0 && g.calls[myFirst] >= 3 && mySuit < 4 && len[mySuit] >= 6) fit = mySuit;
        int total = hcp + pmin + (fit >= 0 ? shortness(len, fit) : 0);
        if (pmin == 0) {
            if (fit >= 0 && !oursLast && hcp >= 12 && cheapest(g, fit) <= 2
                && (b = bid(g, cheapest(g, fit), fit, "6+ " + SUIT_NAMES[fit], "competes with a long suit")) != null) return b;
            return new Bid(0, "nothing more", "pass: partner has not bid");
        }
        boolean forced = oursLast && g.calls[myFirst] >= 3 && mySuit < 4 && g.seatOfCall(li) == partner && denom(last) < 4
            && bids(g, seat, denom(last)) == 0 && bids(g, partner, denom(last)) == 1 && level(last) <= 2;
        int tl, td = fit >= 0 ? fit : 4;
        if (fit >= 0) {
            tl = total >= 33 ? 6 : total >= 25 ? (fit >= 2 ? 4 : 5) : total >= 22 ? 3 : 2;
            if (fit < 2 && tl == 5 && bal) { tl = 3; td = 4; }
        } else tl = total >= 33 ? 6 : total >= 25 ? 3 : total >= 23 ? 2 : 0;
        boolean game = total >= 25;
        if (tl > 0 && (game || forced || (!oursLast && tl <= 3))
            && (b = bid(g, tl, td, (game ? "game" : "part score") + (fit >= 0 ? " in " + SUIT_NAMES[fit] : " in notrump"),
                        "places the contract: about " + total + " points together")) != null) return b;
        if (forced && ((fit >= 0 && (b = bid(g, cheapest(g, fit), fit, "minimum, support", "minimum rebid with support")) != null)
                       || (len[mySuit] >= 5 && (b = bid(g, cheapest(g, mySuit), mySuit, "minimum, 5+ " + SUIT_NAMES[mySuit], "minimum rebid of the long suit")) != null)
                       || (b = bid(g, cheapest(g, 4), 4, "minimum, balanced", "minimum rebid in notrump")) != null)) return b;
        if (!oursLast && li >= 0 && total >= 23 && level(last) >= 2 && (opp == 4 || len[opp] >= 3) && g.isLegalCall(1))
            return new Bid(1, "penalty", "penalty double: the partnership holds the balance of strength");
        return new Bid(0, "nothing more", "pass: the contract is where it belongs");
    }

    /** How many bids player p made in denomination s. */
    static int bids(Game g, int p, int s) {
        int n = 0;
        for (int i = 0; i < g.nCalls; i++) if (g.seatOfCall(i) == p && g.calls[i] >= 3 && denom(g.calls[i]) == s) n++;
        return n;
    }

    /* ---- card play: follow suit, win cheaply, cash winners, discard low -------------------- */

    static int lowest(long m) { return m == 0 ? -1 : lowestRank(m); }
    static int lowestRank(long m) {    // lowest rank in any suit (ties: lower suit)
        int b = -1;
        for (int c = 0; c < 52; c++) if ((m >> c & 1) != 0 && (b < 0 || c % 13 < b % 13)) b = c;
        return b;
    }
    static int highest(long m) { return m == 0 ? -1 : 63 - Long.numberOfLeadingZeros(m); }
    static boolean isMaster(int c, long theirs) { return (theirs & suitMask(suit(c)) & (-1L << (c + 1))) == 0; }

    /** Cards the opponents of seat may hold: all unplayed cards outside the known hands of its side. */
    static long theirs(Game g, int seat) {
        long ours = g.remaining(seat) | g.remaining((seat + 2) % 4);
        return ALL & ~g.played() & ~ours;
    }

    static int chooseCard(Game g, int seat) {
        long mine = g.remaining(seat), theirs = theirs(g, seat);
        int trump = g.trump(), pos = g.nCards % 4;
        long tm = trump < 4 ? suitMask(trump) : 0, plain = mine & ~tm;
        if (pos == 0) {
            if (g.nCards == 0) return openingLead(mine, trump);
            boolean declaring = g.declarer() % 2 == seat % 2;
            int t = highest(mine & tm);                       // draw trumps, cash winners
            if (declaring && t >= 0 && (theirs & tm) != 0 && isMaster(t, theirs)) return t;
            if (tm == 0 || (theirs & tm) == 0 || !declaring)
                for (int c = 51; c >= 0; c--) if ((plain >> c & 1) != 0 && isMaster(c, theirs)) return c;
            if (t >= 0 && isMaster(t, theirs)) return t;
            int s = longest(lengths(plain != 0 ? plain : mine), -1);
            return lowest(mine & suitMask(s));
        }
        int start = g.nCards - pos, best = g.trickWinner(start, g.nCards), bc = g.cards[best];
        boolean partnerWins = g.bySeat[best] % 2 == seat % 2;
        long follow = mine & suitMask(suit(g.cards[start]));
        if (follow != 0) {
            if (partnerWins || pos == 1) return lowest(follow);
            int w = cheapestBeating(follow, bc, trump);
            return w >= 0 ? w : lowest(follow);
        }
        if (!partnerWins && (mine & tm) != 0) {
            int w = cheapestBeating(mine & tm, bc, trump);
            if (w >= 0) return w;
        }
        long low = plain;                        // discard from a suit without winners
        for (int c = 0; c < 52; c++) if ((plain >> c & 1) != 0 && isMaster(c, theirs)) low &= ~suitMask(suit(c));
        return lowest(low != 0 ? low : plain != 0 ? plain : mine);
    }

    static int[] lengths(long h) { int[] l = new int[4]; for (int s = 0; s < 4; s++) l[s] = len(h, s); return l; }

    static int cheapestBeating(long cands, int b, int trump) {
        for (int c = 0; c < 52; c++) if ((cands >> c & 1) != 0 && beats(c, b, trump)) return c;
        return -1;
    }

    static int openingLead(long mine, int trump) {
        int[] l = lengths(mine);
        if (trump < 4 && l[trump] < 13) l[trump] = -1;
        int s = longest(l, -1), top = highest(mine & suitMask(s));
        if (top % 13 >= 8 && (mine >> (top - 1) & 1) != 0 && top % 13 > 0) return top;   // top of touching honours
        if (trump == 4 && l[s] >= 4) {                                                  // fourth best
            int c = top;
            for (int i = 0; i < 3; i++) c = highest(mine & suitMask(s) & ((1L << c) - 1));
            return c;
        }
        return lowest(mine & suitMask(s));
    }

    /* ---- double-dummy search ---------------------------------------------------------------- */

    /**
     * Alpha-beta search of the remaining play with a null window per target trick count: a
     * transposition table at trick boundaries keyed by the relative ranks of the cards left, a
     * quick-trick cut (the top cards the leader can cash), and cards in sequence (no other live
     * card between them) tried as one.  Late in the play it is exact at once; a full deal takes
     * roughly 0.2 to 40 seconds, so a node budget bounds the time (BUDGET, about a second; DD_BUDGET
     * for bridge -vd, a few seconds) and when it runs out dd() falls back to a playout of chooseCard
     * for every seat, an estimate.
     */
    static class DD {
        static final long[][][] Z = new long[4][13][4];
        static final long[] ZL = new long[4];
        static {
            Random r = new Random(52);
            for (long[][] zs : Z) for (long[] z : zs) for (int i = 0; i < 4; i++) z[i] = r.nextLong();
            for (int i = 0; i < 4; i++) ZL[i] = r.nextLong();
        }
        static final RuntimeException OUT = new RuntimeException("budget");
        final long[] h;
        final int trump, maxSide;
        final int[] card = new int[56], seat = new int[56];
        final int[][] moves = new int[56][13], score = new int[56][13];
        final long[] key = new long[1 << 20];
        final byte[] lo = new byte[1 << 20], hi = new byte[1 << 20], lead = new byte[1 << 20];
        long nodes, budget;
        int least, most;          // what solve() has proved so far

        DD(long[] hands, int trump, int maxSide, long budget) {
            h = hands.clone(); this.trump = trump; this.maxSide = maxSide; this.budget = budget;
        }

        /** Tricks maxSide takes from here, with `guess` tried first: done cards of this trick are in card/seat[0..done), next is to play. */
        int solve(int done, int next, int guess) {
            least = 0; most = (Long.bitCount(h[0] | h[1] | h[2] | h[3]) + done) / 4;
            int t = Math.max(least, Math.min(most, guess));
            if (can(done, next, t)) least = t; else most = t - 1;
            while (least < most) {
                t = least == guess ? least + 1 : most == guess - 1 ? most : (least + most + 1) / 2;
                if (can(done, next, t)) least = t; else most = t - 1;
            }
            return least;
        }

        boolean can(int ply, int p, int need) {
            int pos = ply & 3, left = 0, idx = 0;
            long k = 0;
            if (pos == 0) {
                long all = h[0] | h[1] | h[2] | h[3];
                left = Long.bitCount(all) / 4;
                if (need <= 0) return true;
                if (need > left) return false;
                k = ZL[p];
                int quick = 0;
                boolean oppTrumps = trump < 4 && ((h[(p + 1) & 3] | h[(p + 3) & 3]) & suitMask(trump)) != 0;
                for (int s = 0; s < 4; s++) {
                    boolean run = !oppTrumps || s == trump;
                    for (int c = 13 * s + 12, j = 0; c >= 13 * s; c--) {
                        if ((all >> c & 1) == 0) continue;
                        int o = (h[0] >> c & 1) != 0 ? 0 : (h[1] >> c & 1) != 0 ? 1 : (h[2] >> c & 1) != 0 ? 2 : 3;
                        k ^= Z[s][j++][o];
                        if (run && o == p) quick++; else run = false;
                    }
                }
                if ((p & 1) == maxSide ? quick >= need : left - quick < need) return (p & 1) == maxSide;
                idx = (int) (k ^ (k >>> 29)) & (key.length - 1);
                if (key[idx] == k) {
                    if (lo[idx] >= need) return true;
                    if (hi[idx] < need) return false;
                }
                if (++nodes > budget) throw OUT;
            }
            int n = moves(p, ply, pos == 0 && key[idx] == k ? lead[idx] - 1 : -1), c = -1;
            boolean max = (p & 1) == maxSide, r = !max;
            for (int i = 0; i < n && r != max; i++) {
                c = moves[ply][i];
                h[p] &= ~(1L << c); card[ply] = c; seat[ply] = p;
                if (pos == 3) {
                    int b = ply - 3;
                    for (int j = ply - 2; j <= ply; j++) if (beats(card[j], card[b], trump)) b = j;
                    int w = seat[b];
                    if (can(ply + 1, w, need - ((w & 1) == maxSide ? 1 : 0)) == max) r = max;
                } else if (can(ply + 1, (p + 1) & 3, need) == max) r = max;
                h[p] |= 1L << c;
            }
            if (pos == 0) {
                if (key[idx] != k) { key[idx] = k; lo[idx] = 0; hi[idx] = (byte) left; lead[idx] = 0; }
                if (r == max) lead[idx] = (byte) (suit(c) + 1);
                if (r) lo[idx] = (byte) Math.max(lo[idx], need); else hi[idx] = (byte) Math.min(hi[idx], need - 1);
            }
            return r;
        }

        int moves(int p, int ply, int first) {
            int pos = ply & 3, n = 0;
            int[] out = moves[ply], sc = score[ply];
            long table = 0, legal = h[p];
            for (int i = ply - pos; i < ply; i++) table |= 1L << card[i];
            long alive = h[0] | h[1] | h[2] | h[3] | table;
            if (pos > 0 && (legal & suitMask(suit(card[ply - pos]))) != 0) legal &= suitMask(suit(card[ply - pos]));
            int best = -1;
            if (pos > 0) { best = ply - pos; for (int i = best + 1; i < ply; i++) if (beats(card[i], card[best], trump)) best = i; }
            boolean partnerWins = best >= 0 && (seat[best] & 1) == (p & 1);
            for (int s = 0; s < 4; s++) {
                if ((legal & suitMask(s)) == 0) continue;
                boolean prevMine = false, top = true;
                int partnerLen = len(h[p ^ 2], s), oppLen = Math.max(len(h[p ^ 1], s), len(h[p ^ 3], s));
                for (int c = 13 * s + 12; c >= 13 * s; c--) {
                    if ((alive >> c & 1) == 0) continue;
                    boolean m = (legal >> c & 1) != 0;
                    if (m && !prevMine) {
                        int v;
                        if (pos == 0) v = (s == first ? 200 : 0) + (top ? 100 + oppLen : (partnerLen > 0 ? 40 : 20) - c % 13 + (oppLen == 0 && s != trump ? -30 : 0));
                        else if (partnerWins) v = 50 - c % 13;
                        else v = beats(c, card[best], trump) ? 100 - c % 13 - (suit(c) == trump && suit(card[best]) != trump ? 13 : 0) : 50 - c % 13;
                        int j = n++;
                        while (j > 0 && sc[j - 1] < v) { out[j] = out[j - 1]; sc[j] = sc[j - 1]; j--; }
                        out[j] = c; sc[j] = v;
                    }
                    prevMine = m;
                    top = false;
                }
            }
            return n;
        }
    }

    /** Tricks side takes of the rest of the play when all hands are known: exact, or an estimate past the budget. */
    static int dd(Game g, int side, long budget) {
        long[] h = new long[4];
        for (int s = 0; s < 4; s++) h[s] = g.remaining(s);
        DD d = new DD(h, g.trump(), side, budget);
        int pos = g.nCards % 4;
        for (int i = 0; i < pos; i++) { d.card[i] = g.cards[g.nCards - pos + i]; d.seat[i] = g.bySeat[g.nCards - pos + i]; }
        int guess = playout(g, side);
        try {
            return d.solve(pos, g.nextPlayer(), guess);
        } catch (RuntimeException e) {
            if (e != DD.OUT) throw e;
            return Math.max(d.least, Math.min(d.most, guess));    // out of budget: the estimate within the proved bounds
        }
    }

    /** Tricks side takes of the rest when every seat plays on with chooseCard. */
    static int playout(Game g, int side) {
        Game c = g.copy();
        while (!c.playOver()) c.addCard(chooseCard(c, c.nextPlayer()));
        return c.tricksWon(side) - g.tricksWon(side);
    }

    static final long BUDGET = 200_000, DD_BUDGET = 1_000_000;

    /* ---- the engine process ------------------------------------------------------------------ */

    final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    final Game g = new Game();
    boolean gpf, over;
    int mine;                 // online mode: bit mask of the seats in -<seats>
    int humans = 4;           // desktop mode: bit mask of the person's seats
    int noClaimAt = -1;
    boolean hinted;           // the prompt stands after a hint

    public static void main(String[] args) throws IOException {
        if (args.length > 0 && args[0].equals("-vd")) doubleDummy();
        else new Engine().run(args);
    }

    static void say(String s) { System.out.println(s); System.out.flush(); }

    /** The next input line; q, -qd and the end of input stop the program. */
    String next() throws IOException {
        String s = in.readLine();
        if (s == null || s.trim().equals("q") || s.trim().equals("-qd")) System.exit(0);
        return s.trim();
    }

    void run(String[] args) throws IOException {
        say("Bridge engine stand-in version 0.9, plain rules and double-dummy search");
        int first = -1;
        for (String a : args) {
            if (a.matches("-[NESWZ]+")) {
                mine = 0;
                for (char ch : a.substring(1).toCharArray()) if (ch != 'Z') mine |= 1 << "NESW".indexOf(ch);
                first = "NESWZ".indexOf(a.charAt(1));
            }
        }
        gpf = args.length > 0 && args[0].startsWith("-") && args[0].indexOf('H') > 0;
        if (gpf) {
            if (args[0].endsWith("TY") && args.length > 1) humans = Integer.parseInt(args[1]);
            int hands = 0;
            while (hands < 4 || g.dealer < 0 || g.vul < 0) {
                String s = next();
                long h = parseHand(s);
                if (s.startsWith("-") || s.isEmpty()) continue;
                if (h > 0 && hands < 4) g.hand[hands++] = h;
                else if (parseSeat(s) >= 0 && g.dealer < 0) g.dealer = parseSeat(s);
                else if (parseVul(s) >= 0) g.vul = parseVul(s);
            }
        } else {
            for (int s = 0; s < 4; s++)
                while ((mine >> s & 1) != 0 && !g.known(s)) {
                    say("Enter " + NAMES[s].toLowerCase() + " hand:");
                    long h = parseHand(next());
                    if (h > 0) g.hand[s] = h;
                }
            while (g.dealer < 0) { say("Enter dealer:"); g.dealer = parseSeat(next()); }
            while (g.vul < 0) { say("Enter vul:"); g.vul = parseVul(next()); }
        }
        while (true) {
            if (over) { next(); continue; }
            boolean bidding = !g.auctionOver();
            int seat = bidding ? g.nextBidder() : g.nextPlayer(), ctrl = controller(seat);
            if (engine(ctrl)) {
                if (gpf) {                  // let a burst of undos or a resent auction arrive first
                    try { Thread.sleep(100); } catch (InterruptedException e) { }
                    if (in.ready()) { handle(next(), seat, ctrl); continue; }
                }
                if (bidding) {
                    Bid b = chooseCall(g, seat);
                    if (gpf) say("Best bid is " + callName(b.call));
                    say("I bid " + callName(b.call) + " as " + NAMES[seat]);
                    if (gpf) say(NAMES[seat] + " bid shows: " + b.brief + " -- " + b.full);
                    g.addCall(b.call);
                    afterCall();
                } else if (!claimOrConcede(ctrl)) {
                    int c = chooseCard(g, seat);
                    if (gpf) say("Best play is " + cardName(c));
                    say("I play " + cardName(c) + " as " + NAMES[ctrl]);
                    g.addCard(c);
                    afterCard();
                }
            } else {
                if (!hinted) say((bidding ? "Enter bid for " : "Enter play for ") + NAMES[seat].toLowerCase() + ":");
                String s = next();
                hinted = s.equals("*");
                handle(s, seat, ctrl);
            }
        }
    }

    /** The seat that chooses seat's call or card: dummy's cards are chosen by the declarer. */
    int controller(int seat) { return g.auctionOver() && !g.passedOut() && seat == g.dummy() ? g.declarer() : seat; }
    boolean engine(int ctrl) {
        if (!gpf) return (mine >> ctrl & 1) != 0;
        int seats = 1 << ctrl;              // in play the declarer holds the dummy's cards too
        if (g.auctionOver() && !g.passedOut() && ctrl == g.declarer()) seats |= 1 << g.dummy();
        return (humans & seats) == 0;
    }

    void handle(String s, int seat, int ctrl) throws IOException {
        boolean bidding = !g.auctionOver();
        if (s.isEmpty() || s.equals("yes") || s.equals("no")) return;
        if (s.equals("*")) {
            if (!g.known(seat)) return;
            if (bidding) say("I hint bid " + callName(chooseCall(g, seat).call) + " as " + NAMES[seat]);
            else say("I hint play " + cardName(chooseCard(g, seat)) + " as " + NAMES[ctrl]);
        } else if (s.equals("!")) {
            g.undo();
            noClaimAt = -1;
        } else if (!bidding && s.matches("[xX]\\d*")) {
            claimed(s.length() > 1 ? Integer.parseInt(s.substring(1)) : -1);
        } else if (engine(ctrl) && !gpf) {              // the desktop game may resend any seat's moves
            say("Not your turn: " + s);
        } else if (bidding) {
            int k = parseCall(s);
            if (!g.isLegalCall(k)) { say("Bad bid: " + s); return; }
            g.addCall(k);
            afterCall();
        } else {
            int c = parseCard(s);
            if (!g.isLegalCard(c)) { say("Bad play: " + s); return; }
            g.addCard(c);
            afterCard();
        }
    }

    void afterCall() {
        if (g.passedOut()) { say("Result: 0"); over = true; }
    }

    void afterCard() throws IOException {
        while (g.nCards == 1 && !gpf && !g.known(g.dummy())) {
            say("Enter dummy:");
            long h = parseHand(next());
            if (h > 0 && (h & g.played()) == 0) g.hand[g.dummy()] = h;
        }
        if (g.playOver()) result();
        else if (gpf && (g.nCards == 1 || g.nCards % 4 == 0))
            say("projection by " + NAMES[g.declarer()] + ": "
                + String.format(Locale.ROOT, "%.1f", (double) g.tricksWon(g.declarer() % 2) + dd(g, g.declarer() % 2, BUDGET)));
    }

    void result() { say("Result: " + g.tricksWon(g.declarer() % 2)); over = true; }

    /** An opponent (the person, in desktop mode) claims n of the remaining tricks, all if n < 0. */
    void claimed(int n) {
        int side = gpf ? controller(g.nextPlayer()) % 2 : mine != 0 ? 1 - Integer.numberOfTrailingZeros(mine) % 2 : g.declarer() % 2;
        int left = g.tricksLeft(), num = n < 0 ? left : Math.min(n, left), ours = 0;
        boolean ok;
        if (g.known(0) && g.known(1) && g.known(2) && g.known(3)) ok = dd(g, side, BUDGET) >= num;
        else {                                 // count our sure winners among the cards we can see
            long theirs = theirs(g, (side + 1) % 4);
            for (int c = 0; c < 52; c++)
                if (((g.remaining((side + 1) % 4) | g.remaining((side + 3) % 4)) >> c & 1) != 0 && isMaster(c, theirs)) ours++;
            ok = num <= left - ours;
        }
        if (!ok) { say("Claim declined"); return; }
        say("Claim accepted");
        g.claim(side, num);
        result();
    }

    /** At the start of a trick led by our declaring side: claim when every card of the leader wins, concede at the end when none can. */
    boolean claimOrConcede(int ctrl) throws IOException {
        int seat = g.nextPlayer(), side = ctrl % 2;
        if (g.nCards % 4 != 0 || g.declarer() % 2 != side || noClaimAt == g.nCards || g.nCards == 0) return false;
        long lead = g.remaining(seat), theirs = theirs(g, seat), tm = g.trump() < 4 ? suitMask(g.trump()) : 0;
        boolean all = true, none = true;
        for (int c = 0; c < 52; c++)
            if ((lead >> c & 1) != 0) { if (isMaster(c, theirs)) none = false; else all = false; }
        boolean canRuff = (theirs & tm) != 0 && (lead & ~tm) != 0;
        int num;
        if (all && !canRuff) { num = g.tricksLeft(); say("I claim as " + NAMES[ctrl]); }
        else if (none && g.tricksLeft() <= 3 && (g.remaining((seat + 2) % 4) & tm) == 0 && (lead & tm) == 0) {
            num = 0;
            say("I concede all remaining tricks, for a total of " + g.tricksWon(side) + ".");
        } else return false;
        noClaimAt = g.nCards;
        while (true) {
            String s = next();
            if (s.equals("no")) return true;
            if (s.equals("yes")) { g.claim(side, num); result(); return true; }
        }
    }

    /** bridge -vd: hands "N <hand>" .. "W <hand>", "<leader> <trump>", the cards played; prints what declarer can take. */
    static void doubleDummy() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Game g = new Game();
        String s;
        int leader = -1;
        while ((s = in.readLine()) != null) {
            String[] w = s.trim().split("\\s+");
            if (w.length == 2 && parseSeat(w[0]) >= 0 && parseHand(w[1]) > 0) g.hand[parseSeat(w[0])] = parseHand(w[1]);
            else if (w.length == 2 && parseSeat(w[0]) >= 0 && DENOMS.indexOf(w[1].toUpperCase().charAt(0)) >= 0) {
                leader = parseSeat(w[0]);
                g.dealer = (leader + 3) % 4;         // an auction of one bid puts the declarer before the leader
                g.addCall(code(1, DENOMS.indexOf(w[1].toUpperCase().charAt(0))));
                for (int i = 0; i < 3; i++) g.addCall(0);
            } else if (w.length == 1 && leader >= 0 && g.isLegalCard(parseCard(w[0]))) g.addCard(parseCard(w[0]));
        }
        if (leader < 0 || !(g.known(0) && g.known(1) && g.known(2) && g.known(3))) { say("Bad input: need four hands and the opening leader"); return; }
        int decl = g.declarer();
        say(NAMES[decl] + " can take " + (g.tricksWon(decl % 2) + dd(g, decl % 2, DD_BUDGET)) + " tricks");
    }
}
