package dradatix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlayingTest {
    static final Direction N = Direction.NORTH, E = Direction.EAST, S = Direction.SOUTH, W = Direction.WEST;

    static Playing play(String contract, String cards) {
        Playing p = new Playing(new Contract(contract, N));
        for (String c : cards.split(" "))
            p.play(new Card(c));
        return p;
    }

    @Test
    void trickWinnersWithTrumpsAndInNotrump() {
        // East leads; West ruffs trick 1, South over-ruffs trick 2
        Playing p = play("2H", "SA S2 H2 S3 D2 DA H3 H4");
        assertEquals(W, p.winnerOfTrick(0));
        assertEquals(S, p.winnerOfTrick(1));
        assertEquals(S, p.next());
        assertEquals(1, p.nsTricks());
        assertEquals(1, p.ewTricks());
        assertEquals(11, p.tricksLeft());
        assertFalse(p.isDone());

        // in notrump the heart is a discard, and the highest card of the suit led wins
        p = play("1N", "S3 S2 HA S4");
        assertEquals(N, p.winnerOfTrick(0));
        assertEquals(N, p.next());
        assertEquals(1, p.nsTricks());

        // mid-trick the next seat is the left-hand opponent
        p = play("1N", "S3");
        assertEquals(S, p.next());
        assertEquals(13, p.tricksLeft());
        assertEquals(1, p.numTricks());
    }

    @Test
    void undoAcrossATrick() {
        Playing p = play("2H", "SA S2 H2 S3 D2");
        assertTrue(p.undo());
        assertTrue(p.undo());
        assertEquals(N, p.next());
        assertEquals(0, p.ewTricks());
        assertEquals(13, p.tricksLeft());
        assertEquals(new Card("H2"), p.lastPlay());
        assertTrue(p.undo() && p.undo() && p.undo());
        assertEquals(E, p.next());
        assertFalse(p.undo());
    }

    @Test
    void claimsEndThePlay() {
        // after two tricks (one each) South, on lead, claims all the rest
        String twoTricks = "SA S2 H2 S3 D2 DA H3 H4";
        Playing p = play("2H", twoTricks);
        p.claim(new Claim(), p.next());
        assertEquals(12, p.nsTricks());
        assertEquals(1, p.ewTricks());
        assertTrue(p.isDone());
        assertEquals(0, p.tricksLeft());

        // declarer claims a total of 9
        p = play("2H", twoTricks);
        p.claim(new Claim(9), N);
        assertEquals(9, p.nsTricks());
        assertEquals(4, p.ewTricks());

        // South concedes the rest: N/S keep their one trick (as GameState.concede does)
        p = play("2H", twoTricks);
        p.claim(new Claim(p.nsTricks()), p.next());
        assertEquals(1, p.nsTricks());
        assertEquals(12, p.ewTricks());
    }

    @Test
    void passoutIsDoneAtOnce() {
        Bidding b = new Bidding(new Dealer("E"));
        for (int i = 0; i < 4; i++)
            b.bid(Call.PASS);
        Playing p = new Playing(b.contract());
        assertTrue(p.isDone());
        assertEquals(0, p.tricksLeft());
    }
}
