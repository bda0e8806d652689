package dradatix;

import java.util.Vector;

/**
 * The current "state" of a Gib process: which prompt Gib has given,
 * which actions it has taken, the hands it holds and the direction
 * named in the last hand prompt.
 */
class GibState {
    private Hand[] myHands = new Hand[4];
    private Vector myActions = new Vector();
    /**
     * The prompt pending, as a play state of Constants: PL_DUNNO none, then hand, dealer,
     * vulnerability, call, dummy, play and claim response (PL_CLAIM).
     */
    private int prompt = Constants.PL_DUNNO;
    private Direction directionPrompt;

    void setHand(Hand hand, Direction dir) {
        int i = dir.toInt();
        // Directions outside 0..3 are ignored without error.
        if (i < 0 || i > 3) {
            return;
        }
        myHands[i] = hand;
    }

    boolean iHold(Hand hand, Direction dir) {
        int i = dir.toInt();
        if (i < 0 || i > 3) {
            return false;
        }
        // A slot that was never set never matches, because Hand.equals(null) is false.
        if (hand.equals(myHands[i])) {
            return true;
        }
        return false;
    }

    // on new board,
    // clear the action queue
    // clear the prompt
    synchronized void newBoard() {
        // clear the action queue
        myActions = new Vector();
        // clear the prompt
        prompt = Constants.PL_DUNNO;
    }

    // card played or bid made by Gib: put it on the action queue
    synchronized void play(Card card) {
        // The queue is FIFO. iJustPlayed() and iJustBid() only match its head, so GIB's actions
        // must echo back in the order they were queued.
        myActions.addElement(card);
    }

    synchronized void bid(Call bid) {
        myActions.addElement(bid);
    }

    // if the card is at the head of Gib's action queue, it was Gib's
    // own play: remove it and return true, so it isn't handled again.
    synchronized boolean iJustPlayed(Card c) {
        // A head that is a Call never matches a Card, and the reverse also holds. The queue is
        // left unchanged in that case.
        if (!myActions.isEmpty() &&
                myActions.elementAt(0) instanceof Card &&
                c.equals((Card) myActions.elementAt(0))) {
            myActions.removeElementAt(0);
            debug("GIB played " + c +
                    ", ignoring it from Server");
            return true;
        }
        return false;
    }

    synchronized boolean iJustBid(Call c) {
        if (!myActions.isEmpty() &&
                myActions.elementAt(0) instanceof Call &&
                c.equals((Call) myActions.elementAt(0))) {
            myActions.removeElementAt(0);
            debug("GIB bid " + c +
                    ", ignoring it from Server");
            return true;
        }
        return false;
    }

    // drop any bids or plays still left on the queue
    synchronized void clearActionQueue() {
        myActions = new Vector();
    }

    // no prompt from Gib is pending any more
    void answeredPrompt() {
        prompt = Constants.PL_DUNNO;
    }

    // Expect the answer to a prompt for 'prompt' kind of state
    void wantDealer() {
        prompt = Constants.PL_DEALER;
    }

    void wantVulnerability() {
        this.prompt = Constants.PL_VUL;
    }

    void wantDummy() {
        this.prompt = Constants.PL_DUMMY;
    }

    void wantCall() {
        this.prompt = Constants.PL_CALL;
    }

    void wantHand() {
        this.prompt = Constants.PL_HAND;
    }

    void wantPlay() {
        this.prompt = Constants.PL_PLAY;
    }

    void wantClaimResponse() {
        prompt = Constants.PL_CLAIM;
    }

    // Does Gib want the answer to a prompt for 'prompt' kind of state?
    boolean expectingDealer() {
        return prompt == Constants.PL_DEALER;
    }

    boolean expectingVulnerability() {
        return prompt == Constants.PL_VUL;
    }

    boolean expectingDummy() {
        return prompt == Constants.PL_DUMMY;
    }

    boolean expectingCall() {
        return prompt == Constants.PL_CALL;
    }

    boolean expectingHand() {
        return prompt == Constants.PL_HAND;
    }

    boolean expectingPlay() {
        return prompt == Constants.PL_PLAY;
    }

    boolean expectingClaimResponse() {
        return prompt == Constants.PL_CLAIM;
    }

    // if the prompt has a direction in it (say "Enter west hand:"),
    // then we have to remember it for later when we send that player's
    // hand down to Gib.
    void setDirectionPrompt(Direction p) {
        this.directionPrompt = p;
    }

    /**
     * If the prompt has a direction in it (say "Enter west hand:"),
     * then we have to remember it for later when we send that player's
     * hand down to Gib.
     */
    Direction getDirectionPrompt() {
        return directionPrompt;
    }

    private void debug(String s) {
        Debug.debug("GibState: " + s);
    }

    private void warn(String s) {
        Debug.warn("GibState: " + s);
    }
}
