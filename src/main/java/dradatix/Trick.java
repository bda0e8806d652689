package dradatix;

/** The four cards of one trick, in play order from its leader. **/
public class Trick {
    Direction leader;
    Card[] cards;

    public Direction leader() {
        return leader;
    }

    public Card[] getCards() {
        return cards;
    }

    Trick(Direction leader, Card[] cards) {
        this.leader = leader;
        this.cards = cards;
    }
}
