/*
 * Tests value behaviour of the dradatix model types: vulnerability by board number and through a
 * rubber, QuickSort with the natural order and with a Comparer, equality by value of cards, suits,
 * ranks, seats and board IDs as hash keys, hands dealt from a seat-per-card string, and Bidding's
 * undo, explanations and contract. Each test builds its own objects, so the tests share no state
 * and run in any order.
 */
package dradatix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ModelTest {

    @Test
    void vulnerabilityCycleRubberAndStrings() {
        StringBuilder cycle = new StringBuilder();
        for (int b = 1; b <= 17; b++)
            cycle.append(new Vulnerability(new BoardID("" + b)).toInt());
        // The pattern repeats every 16 boards, so board 17 gives the same digit as board 1.
        assertEquals("01231230230130120", cycle.toString());

        // a side that makes a game becomes vulnerable; a second game ends the rubber
        assertEquals(Vulnerability.NS, Vulnerability.NONE.makeVul(Direction.SOUTH));
        // A game adds the scorer's side to those already vulnerable, so N/S plus an East game
        // gives both.
        assertEquals(Vulnerability.BOTH, Vulnerability.NS.makeVul(Direction.EAST));
        assertEquals(Vulnerability.NONE, Vulnerability.EW.makeVul(Direction.WEST));
        assertTrue(Vulnerability.EW.isVul(Direction.WEST) && !Vulnerability.EW.isVul(Direction.NORTH));

        // Parsing ignores case and takes other names for the same value, such as "All" and "Love".
        assertEquals(Vulnerability.NS, new Vulnerability("n-s"));
        assertEquals(Vulnerability.EW, new Vulnerability("E-W"));
        assertEquals(Vulnerability.BOTH, new Vulnerability("All"));
        assertEquals(Vulnerability.NONE, new Vulnerability("None"));
        assertEquals(Vulnerability.NONE, new Vulnerability("Love"));
        assertEquals("N/S", Vulnerability.NS.toLongString());
        // Each of the four ints survives a trip through toString and the String constructor.
        for (int i = 0; i < 4; i++) {
            Vulnerability v = new Vulnerability(i);
            assertEquals(v, new Vulnerability(v.toString()));
            assertEquals(i, v.toInt());
        }
    }

    @Test
    void quickSortAscending() {
        Card[] cards = new Card[52];
        for (int i = 0; i < 52; i++)
            cards[i] = new Card((i * 17 + 5) % 52);
        QuickSort.sort(cards);
        for (int i = 0; i < 52; i++)
            assertEquals(i, cards[i].toInt());

        String[] words = { "ccc", "a", "dddd", "bb", "a", "eeeee", "bb" };
        // Words of equal length are equal strings here, so the expected result holds whatever
        // order ties are left in.
        QuickSort.sort(words, new Comparer() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).length() - ((String) o2).length();
            }
        });
        assertEquals("[a, a, bb, bb, ccc, dddd, eeeee]", Arrays.toString(words));
    }

    @Test
    void suitsAndRanksAreEqualByValue() {
        Hashtable t = new Hashtable();
        // The expected keys rely on CDHS putting hearts at index 2 and RANKS starting at the two,
        // so ten is index 8 and ace 12.
        for (int i = 0; i < 4; i++)
            t.put(Suit.CDHS[i], "suit" + i);
        for (int i = 0; i < 13; i++)
            t.put(Rank.RANKS[i], "rank" + i);
        Card c = new Card("HT");
        assertEquals(Suit.HEARTS, c.toSuit());
        assertEquals(Rank.TEN, c.toRank());
        assertEquals("suit2", t.get(c.toSuit()));
        assertEquals("rank8", t.get(c.toRank()));
        assertEquals("rank12", t.get(new Rank('A')));
        assertEquals(new Card("SA"), new Card(new Suit('S'), Rank.RANKS[12]));
        assertEquals(new Card("D2"), new Card(new Suit(1), new Rank(0)));
    }

    @Test
    void directionsAndBoardIdsHashByValue() {
        HashSet seats = new HashSet(Arrays.asList(Direction.NESW));
        assertTrue(seats.contains(Direction.NORTH.partner()));
        // add returns false because a separately built West equals the West already in the set.
        assertFalse(seats.add(new Direction("W")));
        HashMap boards = new HashMap();
        boards.put(new BoardID("t.1"), "first");
        assertEquals("first", boards.get(new BoardID("t.1")));
    }

    @Test
    void boardIdsSortByNumber() {
        // As text "MP12" sorts before "MP3"; the expected order shows BoardID compares the
        // numbers.
        BoardID[] ids = { new BoardID("MP12"), new BoardID("MP3"), new BoardID("MP7") };
        QuickSort.sort(ids);
        assertEquals("[MP3, MP7, MP12]", Arrays.toString(ids));
    }

    @Test
    void handFromADeal() {
        // card i (C2 = 0 ... SA = 51) goes to seat i % 4, or all of suit s to seat 3 - s
        StringBuilder round = new StringBuilder(), blocks = new StringBuilder();
        // Digit i is the seat (North 0) of card i; in blocks spades (i/13 = 3) go to seat 0 and
        // diamonds to seat 2, hence North's and South's expected hands.
        for (int i = 0; i < 52; i++) {
            round.append(i % 4);
            blocks.append(3 - i / 13);
        }
        assertEquals("J73.Q84.K95.AT62", new Deal(round.toString()).getHand(Direction.NORTH).toString());
        assertEquals("Q84.K95.AT62.J73", new Deal(round.toString()).getHand(Direction.EAST).toString());
        Deal d = new Deal(blocks.toString());
        assertEquals("AKQJT98765432...", d.getHand(Direction.NORTH).toString());
        assertEquals("..AKQJT98765432.", d.getHand(Direction.SOUTH).toString());
    }

    /**
     * Calls are given as space-separated strings, starting with the dealer.
     */
    static Contract auction(String dealer, String calls) {
        Bidding b = new Bidding(new Dealer(dealer));
        for (String c : calls.split(" "))
            b.bid(new Call(c));
        return b.contract();
    }

    @Test
    void explanationsGoToTheCallsLeftAfterAnUndo() {
        Bidding b = new Bidding(new Dealer("N"));
        b.bid(new Call("1C"));
        b.bid(new Call("1H"));
        assertTrue(b.undo());
        b.bid(new Call("1S"));
        // Each explain goes to the earliest call still without one; the undone 1H gets none, so
        // the third finds no call and returns null.
        assertEquals("1C", b.explain(new Explanation("clubs")).toString());
        assertEquals("1S", b.explain(new Explanation("spades")).toString());
        assertNull(b.explain(new Explanation("none")));
    }

    @Test
    void contractDeclarerIsFirstOfTheSideToNameTheStrain() {
        // North first names hearts for N/S, but South bid 2H first, so South declares; East's
        // double stands.
        Contract c = auction("N", "P 1S 2H 2S 4H X P P P");
        assertEquals(Direction.SOUTH, c.declarer());
        assertEquals(4, c.level());
        assertEquals('H', c.trumps());
        assertTrue(c.isDoubled() && !c.isRedoubled());

        // North's double was of 1S, so the final 2H is undoubled.
        c = auction("W", "1S X P 2H P P P");
        assertEquals(Direction.SOUTH, c.declarer());
        assertFalse(c.isDoubled());

        c = auction("E", "1N X XX P P P");
        assertEquals(Direction.EAST, c.declarer());
        assertTrue(c.isRedoubled());
    }
}
