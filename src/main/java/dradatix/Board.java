package dradatix;

import gpf.Translate;

import java.util.Enumeration;

// This class encapsulates a single hand and the record of the bidding
// and play that led to it.  It decides when and how to inform the
// Player about the state of the hand.

public class Board {

    // from constructor
    private Player player;
    private Server server;

    private String playerNames[];
    private BoardID boardID;
    private Vulnerability vul;
    private Dealer dealer;
    private Hand hand;
    private Dummy dummy;

    // whether the dummy has been sent to the player yet
    private boolean dummyDown = false;

    private Bidding bidding;
    private Playing playing;
    private int points = -1;
    private double score = Double.NaN;

    private int state;
    private final int STARTING = 0;
    private final int BIDDING = 1;
    private final int PLAYING = 2;
    private final int DONE = 3;

    public boolean isStarting() {
        return state == STARTING;
    }
    public boolean isBidding() {
        return state == BIDDING;
    }
    public boolean isPlaying() {
        return state == PLAYING;
    }
    public boolean isDone() {
        return state == DONE;
    }

    public boolean afterFirstRoundOfAuction() {
        // True once at least five calls are recorded, so the first round of four calls is complete
        // and the second has begun.
        return isPlaying() || isDone() || (isBidding() && bidding.length() > 4);
    }

    // synchronized so that Events get passed to Player in the right order
    private synchronized void sendToPlayer(Event e) {
        player.addEvent(server, e);
    }

    public synchronized void setPlayerNames(String[] playerNames) {
        // Exactly four names are needed because prettyPrint indexes them by direction number 0 to
        // 3.
        if (playerNames.length != 4) {
            throw new IllegalArgumentException();
        }
        
        this.playerNames = playerNames;
    }

    public synchronized void add(BoardID b) {
        if (isStarting()) {
            // ??? set state to some kind of "has bitten off at least
            // chunk of event input, but is waiting for more" that
            // won't let any events actually get sent to players?
            // Ditto everywhere else in Board.java?  Or is that
            // completely unnecessary?
            boardID = b;
            maybeStartBidding();
        }
        else {
            warn("Unexpected BoardID: " + b);
        }
    }
    
    public synchronized void add(Vulnerability v) {
        if (isStarting()) {
            vul = v;
            maybeStartBidding();
        }
        else {
            warn("Unexpected Vulnerability: " + v);
        }
    }

    public synchronized void add(Dealer d) {
        if (isStarting()) {
            dealer = d;
            maybeStartBidding();
        }
        else {
            warn("Unexpected Dealer: " + d);
        }
    }

    public synchronized void add(Hand h) {
        if (isStarting()) {
            hand = h;
            maybeStartBidding();
        }
        else {
            warn("Unexpected Hand: " + h);
        }
    }

    /**
     * BoardID, Vulnerability, Dealer and Hand may arrive in any order. Each add() calls this, and
     * only the last of the four moves the state to BIDDING.
     */
    private synchronized void maybeStartBidding() {
        if ((vul != null) && (dealer != null) && (hand != null) && (boardID != null)) {
            state = BIDDING;
            debug("starting bidding; sending starting info to Player");
            debug(boardID + ": " + hand + ", dealer " + dealer + ", vul " + vul);
            // all the different pieces of starting info are now present
            sendToPlayer(boardID);
            sendToPlayer(dealer);
            sendToPlayer(vul);
            sendToPlayer(hand);
            // The Bidding is built inside the same lock, so add(Call) never sees it as null once
            // the state is BIDDING.
            bidding = new Bidding(dealer);
        }
    }
    
    public synchronized void add(Call c) {
        if (isBidding()) {
            // Read the caller before bid() advances the turn.
            Direction madeBy = bidding.next();
            bidding.bid(c);
            sendToPlayer(new DirectedCall(c, madeBy));
            if (bidding.isDone()) {
                Contract contract = bidding.contract();
                // and now, the play...
                debug("starting play; contract is " + contract 
                      + " by " + contract.declarer());
                // The Playing is created and the state switched only after the final call is
                // recorded and passed on.
                playing = new Playing(bidding.contract());
                state = PLAYING;
            }
        }
        else {
            warn("Unexpected Call: " + c);
        }
    }

    public synchronized void add(Card c) {
        if (isPlaying()) {
            Direction playedBy = playing.next();
            playing.play(c);
            sendToPlayer(new DirectedCard(c, playedBy));
            // send a remembered dummy if it hasn't been sent yet
            if (!dummyDown && dummy != null) {
                sendToPlayer(new DirectedDummy(dummy, bidding.contract().declarer().partner()));
                dummyDown = true;
            }
            // are we done?
            if (playing.isDone()) {
                // only the score can still arrive after this
                debug("done with play, maybe waiting for score");
                state = DONE;
            }
        }
        else {
            warn("Unexpected Card: " + c);
        }
    }

    public synchronized void add(Dummy d) {
        // The Dummy is passed straight through only during play, only once, and only when playing
        // reports a nonzero trick count. It goes out attributed to the declarer's partner.
        if (isPlaying() && !dummyDown && playing.numTricks() != 0) {
            Direction openedBy = bidding.contract().declarer().partner();
            sendToPlayer(new DirectedDummy(d, openedBy));
            dummyDown = true;
        }
        else if (isPlaying() || isBidding()) {
            // dummy arrived before it can be sent;
            // remember for later
            dummy = d;
        }
        else {
            warn("Unexpected Dummy: " + d);
        }
    }

    public synchronized void add(Deal d) {
        // A Deal ends play at once, even with tricks still left.
        if (isPlaying()) {
            // !!! Is this all we're supposed to do?
            debug("got Deal, done with play, maybe waiting for score");
            playing.deal(d);
            state = DONE;
        }
        else {
            warn("Unexpected Deal: " + d);
        }
    }

    public synchronized void setPoints(int points) {
        if (isDone()) {
            debug("setPoints(): points is " + points);
            this.points = points;
        }
        else {
            warn("Unexpected call to setPoints(): " + points);
        }
    }

    public synchronized void setScore(double score) {
        if (isDone()) {
            debug("setScore(): score is " + score);
            this.score = score;
        }
        else {
            // ??? unexpected, or typical because of other player's undo?
            warn("Unexpected call to setScore(): " + score);
        }
    }

    // Undo last event coming from Player
    public synchronized boolean undo() {
        // Each successful undo sends exactly one Undo event to the Player.
        if (isPlaying()) {
            // try to undo from within play
            if (playing.undo()) {
                // undo was OK
                sendToPlayer(new Undo());
                return true;
            }
            // If that didn't work, it means we want to undo from
            // within bidding instead.  Set state back to BIDDING and
            // fall through...
            state = BIDDING;
        }
        // If we get here, then we're undoing from within the bidding
        if (isBidding() && bidding.undo()) {
            // undo was OK
            sendToPlayer(new Undo());
            return true;
        }
        warn("undo(): can't undo?!");
        return false;
    }
    
    
    public boolean handEquals(Hand h) {
        return h.equals(hand);
    }

    public boolean dummyEquals(Dummy d) {
        return d.equals(dummy);
    }

    // ??? this is a kind of a hack, I think
    public boolean boardIDEquals(BoardID bid) {
        return bid.equals(boardID);
    }
    public BoardID boardID() {
        return boardID;
    }

    // determine whether the given direction is the declarer; false
    // if there is no bidding yet
    public boolean declarerEquals(Direction dir) {
        if (bidding != null) {
            return bidding.contract().declarer().equals(dir);
        }
        else {
            return false;
        }
    }
    
    // determine who is to play a card, asking both Playing or Bidding
    public boolean nextEquals(Direction dir) {
        return dir.equals(next());
    }
    public Direction next() {
        if (isBidding()) {
            return bidding.next();
        }
        else if (isPlaying()) {
            Direction declarer = bidding.contract().declarer();
            Direction partner = declarer.partner();
            Direction rotoNext = playing.next();
            // declarer also plays for dummy
            if (rotoNext.equals(declarer) || rotoNext.equals(partner)) {
                return declarer;
            }
            else {
                return rotoNext;
            }
        }
        else {
            // !!! return a null Direction, having this fn. throw
            // some exception when appropriate, or what?
            return null;
        }
    }

    // how many tricks left: none when done, all 13 before play
    public int tricksLeft() {
        if (isDone()) {
            return 0;
        }
        else if (isPlaying()) {
            return playing.tricksLeft();
        }
        else {
            // ??? throw some personalized exception about tricksLeft
            // being reequested and state is not legit?
            return 13;
        }
    }

    // Print result in glog format.

    public String toGlog() {
        // Nothing but a one-line marker is produced until the board is DONE.
        if (!isDone()) {
            if (boardID != null) {
                return boardID + ": incomplete\n";
            }
            else {
                return "incomplete board\n";
            }
        }

        Hand[] hands = new Hand[4];
        for (int i = 0; i < 4; i++) {
            hands[i] = playing.getHand(new Direction(i));
        }

        StringBuffer sb = new StringBuffer();

        String N = "\n";

        // Only North and South hands (directions 0 and 2) go into the glog header.
        sb.append(hands[0] + N);
        sb.append(hands[2] + N);
        sb.append(dealer + N);
        sb.append(vul + N);
        for (int i=0; i<bidding.length(); i++) {
            sb.append(bidding.getBid(i).toString());
            // Calls are printed four per line, and the last line is always ended even if it is
            // short. For example, 7 calls give lines of 4 and 3.
            if (i % 4 == 3 || i == bidding.length() - 1) {
                sb.append(N);
            }
            else {
                sb.append(" ");
            }
        }

        Enumeration cards = playing.getCards();
        // Direction number of dummy, used to place an East (1) or West (3) dummy inside the card
        // list.
        int declarerPartner = bidding.contract().declarer().partner().toInt();

        // !!! cards.count is 0 if there is no play, but we still want
        // to print the bids correctly here!?
        for (int i=0; cards.hasMoreElements(); i++) {
            sb.append(cards.nextElement().toString());
            if (i % 4 == 3) {
                sb.append(N);
            }
            else {
                sb.append(" ");
            }
            
            // print an east or west dummy after the opening lead
            if (i == 0 && (declarerPartner == 1 || declarerPartner == 3)) {
                // The dummy goes right after the opening lead, and the next line is indented by 3
                // spaces.
                sb.append(N + hands[declarerPartner] + N + "   ");
            }
        }
        return sb.toString();
    }

    public String toString() {
        if (!isDone()) {
            if (boardID != null) {
                return boardID + ": incomplete\n";
            }
            else {
                return "incomplete board\n";
            }
        }
        else {
            return prettyPrint(boardID, playerNames, dealer, vul, bidding, playing, points, score);
        }
    }

    public static String prettyPrint(BoardID boardID, String[] playerNames, 
                                     Dealer dealer, Vulnerability vul, 
                                     Bidding bidding, Playing playing,
                                     int points, double score) {

        String shortPlayerNames[] = new String[4];
        // set shortPlayerNames to the first 8 characters of each
        // player's name
        for (int i=0; i<4; i++) {
            // Names are cut to 8 characters so they fit the 9-column fields. For example,
            // "abcdefghij" becomes "abcdefgh".
            if (playerNames[i].length() < 8) {
                shortPlayerNames[i] = playerNames[i];
            }
            else {
                shortPlayerNames[i] = playerNames[i].substring(0,8);
            }
        }

        // grab all 4 hands, in order
        Hand[] hands = new Hand[4];
        for (int i = 0; i < 4; i++) {
            hands[i] = playing.getHand(new Direction(i));
        }

        // split each hand into its four suits
        String suitStrings[][] = new String[4][4];
        for (int i=0; i<4; i++) {
            // The hand string is expected as four dot-separated suits (spades, hearts, diamonds,
            // clubs). The added dot lets every suit, including the last, be cut at a dot. For
            // example, "AK2.QJ.T98.765." splits into four parts. If a dot is missing, the result
            // is an error line instead of a diagram.
            String temp = hands[i].toString() + ".";
            for (int j=0; j<4; j++) {
                int nextDot = temp.indexOf(".");
                if (nextDot == -1) {
                    // something was wrong with the hand string
                    warn("bad hand string: " + hands[i].toString());
                    return boardID + ": internal error\n";
                }
                suitStrings[i][j] = temp.substring(0,nextDot);
                temp = temp.substring(nextDot+1);
            }
        }

        // make GIB hand format localized
	if (Config.GIB_GPF && !Translate.isEnglish()) {
	    for (int i=0; i<4; i++) {
		for (int j=0; j<4; j++) {
		    StringBuffer sb = new StringBuffer();
		    for (int n=0; n<suitStrings[i][j].length(); n++) {
			sb.append(t(new Rank(suitStrings[i][j].charAt(n))));
		    }
		    suitStrings[i][j] = sb.toString();
		}
	    }
	}
    

        Direction declarer = bidding.contract().declarer();
        Direction dummy = declarer.partner();
        Direction leftOpponent = declarer.LHO();
        Direction rightOpponent = declarer.RHO();
        
        // direction indices into the hand and name arrays
        int d = declarer.toInt();
        int du = dummy.toInt();
        int lho = leftOpponent.toInt();
        int r = rightOpponent.toInt();

        // localized direction names
        String D = t(declarer.toLongString()).toLowerCase();
        String DU = t(dummy.toLongString()).toLowerCase();
        String L = t(leftOpponent.toLongString()).toLowerCase();
        String R = t(rightOpponent.toLongString()).toLowerCase();

        // builds the printout; the diagram is on the left, auction,
        // lead, score and play on the right
        class LogPrintout {
            StringBuffer sb;
            public String toString() { return sb.toString(); }
            LogPrintout() { sb = new StringBuffer(); }

            /**
             * Pads s with spaces to width. Longer strings are not cut, and width 0 adds nothing.
             */
            void add(String s, int width) {
                sb.append(s);
                for (int i=0; i<width-s.length(); i++) {
                    sb.append(' ');
                }
            }
            void newLine() {
                sb.append('\n');
            }

            // state variable for doRightSide()
            int state = 0;

            void printCards(Direction dir) { 
                // Uses the same 2-column indent as the trick numbers in state 7, so cards line up
                // under their trick number.
                if (playing.numTricks() < 13) {
                    add("", 2);
                }
                
                // each card takes 2 columns, followed by a 1 column gap
                final int CARD_GAP = 2;
                final int BETWEEN_CARD_GAP = 1;
                
                // first char of the direction name
                add(t(dir.toLongString()).substring(0, 1), CARD_GAP);
                Enumeration e = playing.cardsPlayedBy(dir);
                int cardNo = 0;
                while (e.hasMoreElements()) {
                    Card card = (Card)e.nextElement();
                    add(t(card), CARD_GAP);
                    if (e.hasMoreElements()) {
                        // unless it's the last card, print hyphen or space
                        // between this card and next one
                        if (playing.winnerOfTrick(cardNo).equals(dir)) {
                            add("-", BETWEEN_CARD_GAP);
                        }
                        else {
                            add(" ", BETWEEN_CARD_GAP);
                        }
                    }
                    cardNo++;
                }
            }

            // print up to howMany calls, 9 columns each; returns true
            // once the auction has been printed completely
            int bidsPrinted = 0;
            /**
             * Each call takes 9 columns, matching the L, DU, R, D header fields. The last call is
             * never printed, and outside GIB mode the last three become "(all pass)". For example,
             * with 7 calls, once 4 are printed 4+3==7, so "(all pass)" ends the auction.
             */
            boolean printBids(int howMany) {

                for (int i=0; i<howMany; i++) {
                    if (!Config.GIB_GPF) {
                        if (bidsPrinted+3 == bidding.length()) {
                            // only the final passes are left
                            add("(all pass)", 9);
                            return true;
                        }
                    }
                    
                    if (bidsPrinted+1 == bidding.length()) {
                        return true;
                    }

                    Call bid = bidding.getBid(bidsPrinted);
                    if (bid.isPass()) {
                        add(t("Pass"), 9);
                    }
                    else {
                        add(t(bid), 9);
                    }
                    bidsPrinted++;
                }
                return false;
            }

            // Print something for the next line on the right
            void doRightSide() {
                // Each call prints at most one right-hand line and moves state forward. Several
                // cases fall through on purpose so that a skipped item does not leave a blank
                // line. A state of -1 means finished, and later calls print only a newline.
                switch (state) {
                case 0:
                    add("", 3);
                    // skip to the dealer's column
                    if (dealer.equals(leftOpponent)) {
                        printBids(4);
                    }
                    else if (dealer.equals(dummy)) {
                        add("", 9);
                        printBids(3);
                    }
                    else if (dealer.equals(rightOpponent)) {
                        add("", 18);
                        printBids(2);
                    }
                    else if (dealer.equals(declarer)) {
                        add("", 27);
                        printBids(1);
                    }
                    state++;
                    break;
                case 1:
                    add("", 3);
                    // stay in this state until the auction is printed
                    if (printBids(4)) {
                        state++;
                    }
                    break;                    
                case 2:
                    // eat the line
                    state++;
                    break;
                case 3:
                    state++;
                    // without a real opening lead, the score goes on
                    // this line instead
                    if (!((Config.GIB_GPF && !Translate.canTranslate("Opening Lead:")) || 
                        bidding.passedOut() || playing == null)) {
                        add("", 3);
                        add(t("Opening Lead:") + " " + t(playing.openingLead()), 2);
                        break;
                    }
                case 4:
                    // A value of -1 means points were never set through setPoints().
                    if (points != -1) {
                        add("", 3);
                        if (Config.GIB_GPF && !Translate.canTranslate("Score")) {
                            add(t("N/S") + " " + points, 0);
                        }
                        else {
                            add(t("Score") + ": " + points, 0);
                        }
                        state++;
                        break;
                    }
                    state++;
                case 5:
                    // The score line is labelled by the board ID prefix, either "IMP" or "MP". Any
                    // other ID skips it.
                    if (boardID.toString().indexOf("IMP") == 0) {
                        add("", 3);
                        add(t("IMPs") + ": " + score, 0);
                        state++;
                        break;
                    }
                    if (boardID.toString().indexOf("MP") == 0) {
                        add("", 3);
                        add(t("Matchpoints") + ": " + score + "%", 0);
                        state++;
                        break;
                    }
                    state++;
                case 6:
                    // eat the line; stop here if there was no play
                    if (!bidding.passedOut() && playing != null) {
                        state++;
                    }
                    else {
                        // Without play there are no trick rows, so the right side ends here.
                        state = -1;
                    }
                    break;
                case 7:
                    // Print "1 2 3" column numbers
                    if (playing.numTricks()<13) {
                        add("", 2);
                    }
                    add(" ", 2);
                    for (int i=0; i<playing.numTricks(); i++) {
                        add(String.valueOf(i+1), 3);
                    }
                    state++;
                    break;
                case 8:
                    printCards(leftOpponent);
                    state++;
                    break;
                case 9:
                    printCards(dummy);
                    state++;
                    break;
                case 10:
                    printCards(rightOpponent);
                    state++;
                    break;
                case 11:
                    printCards(declarer);
                    state = -1;
                    break;
                default:
                    break;
                }
                newLine();
            }

            boolean rightSideDone() {
                return state==-1;
            }
        }

        // The left column is 39 wide in every row (16+23 or 4+23+12). The right side starts with 3
        // more spaces at column 42, matching the header's 16+26.
        LogPrintout l = new LogPrintout();
        l.add(boardID.toString(), 16);
        l.add(DU,26);
        l.add(L,9);
        l.add(DU,9);
        l.add(R,9);
        l.add(D,9);
        l.newLine();
        if (Config.GIB_GPF) {
            // Only the first letter of the translated dealer fits next to the label in the
            // 16-column field.
            l.add(t("Dealer:") + " " + t(dealer).substring(0,1), 16);
        }
        else {
            l.add("Dlr: " + dealer, 16);
        }
        l.add(shortPlayerNames[du],26);
        l.add(shortPlayerNames[lho],9);
        l.add(shortPlayerNames[du],9);
        l.add(shortPlayerNames[r],9);
        l.add(shortPlayerNames[d],9);
        l.newLine();
        l.add(t("Vul:") + " " + t(vul), 16);
        l.add(t(Suit.SPADES).charAt(0) + " " + suitStrings[du][0], 23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.HEARTS).charAt(0) + " " + suitStrings[du][1], 23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.DIAMONDS).charAt(0) + " " + suitStrings[du][2], 23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.CLUBS).charAt(0) + " " + suitStrings[du][3], 23);
        l.doRightSide();

        l.add("", 4);
        l.add(L, 23);
        l.add(R, 12);
        l.doRightSide();

        l.add("", 4);
        l.add(shortPlayerNames[lho], 23);
        l.add(shortPlayerNames[r], 12);
        l.doRightSide();

        l.add("", 4);
        l.add(t(Suit.SPADES).charAt(0) + " " + suitStrings[lho][0], 23);
        l.add(t(Suit.SPADES).charAt(0) + " " + suitStrings[r][0], 12);
        l.doRightSide();

        l.add("", 4);
        l.add(t(Suit.HEARTS).charAt(0) + " " + suitStrings[lho][1], 23);
        l.add(t(Suit.HEARTS).charAt(0) + " " + suitStrings[r][1], 12);
        l.doRightSide();

        l.add("", 4);
        l.add(t(Suit.DIAMONDS).charAt(0) + " " + suitStrings[lho][2], 23);
        l.add(t(Suit.DIAMONDS).charAt(0) + " " + suitStrings[r][2], 12);
        l.doRightSide();

        l.add("", 4);
        l.add(t(Suit.CLUBS).charAt(0) + " " + suitStrings[lho][3], 23);
        l.add(t(Suit.CLUBS).charAt(0) + " " + suitStrings[r][3], 12);
        l.doRightSide();

        l.add("", 16);
        l.add(D,23);
        l.doRightSide();

        l.add("", 16);
        l.add(shortPlayerNames[d],23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.SPADES).charAt(0) + " " + suitStrings[d][0], 23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.HEARTS).charAt(0) + " " + suitStrings[d][1], 23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.DIAMONDS).charAt(0) + " " + suitStrings[d][2], 23);
        l.doRightSide();

        l.add("", 16);
        l.add(t(Suit.CLUBS).charAt(0) + " " + suitStrings[d][3], 23);
        l.doRightSide();

        // Once the diagram is done, the remaining right-side lines are padded by the 39-column
        // left width.
        while (!l.rightSideDone()) {
            l.add("", 39);
            l.doRightSide();
        }

        return l.toString();
    }

    /**
     * Translation is used only in GIB mode. Otherwise the object's own toString() is used.
     */
    static String t(Object o) {
        if (Config.GIB_GPF) {
            return Translate.t(o);
        }
        else {
            return o.toString();
        }
    }

    static void debug(String s) {
        Debug.debug("Board: " + s);
    }
    static void warn(String s) {
        Debug.warn("Board: " + s);
    }

    public Board(Player p, Server server) {
	this.player = p;
        this.server = server;
    }
}
