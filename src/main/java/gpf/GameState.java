/*
 * Keeps one shared contract-bridge deal in static fields (vulnerability, dealer, deck, auction,
 * play, scoring objects) and steps it through WAITING, BIDDING and PLAYING. newDeal builds or
 * loads the next board, startBidding opens the auction, bid moves to play once the auction ends,
 * and play, claims or concessions lead to endDeal, which records the score and returns to WAITING.
 * Most changes call fireEvent so registered listeners can redraw. undo and redo move calls and
 * cards between the Bidding/Playing objects and a shared redo stack. getPbnString renders the
 * current deal as PBN text; saveGame and loadGame serialize the state through SavedGame.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import dradatix.Bidding;
import dradatix.Board;
import dradatix.BoardID;
import dradatix.Call;
import dradatix.Card;
import dradatix.Claim;
import dradatix.Contract;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.Playing;
import dradatix.QuickSort;
import dradatix.Suit;
import dradatix.Trick;
import dradatix.Vulnerability;

/**
 * Every field and method is static, so the class works as one shared game for the whole program.
 */
class GameState {

  static private Vulnerability vul;
  static private Dealer dealer;
  static private Bidding bidding;
  static private Playing playing;
  static private Rubber rubber;  

  /**
   * Stays "board0" until newDeal or setBoard replaces it.
   */
  static private BoardID boardID = new BoardID("board0");
  /**
   * Counts locally generated deals. It rises only when no board file is in use, and getPbnString
   * uses it when the board ID is not numeric.
   */
  static private int boardNum = 0;
  static private Deck deck = new Deck();

  static private boolean expectingHint = false;
  static private boolean expectingExplanation = false;
  /**
   * undoIsPending is true while this is above zero; newDeal resets it to zero.
   */
  static private int pendingUndos = 0;
  /**
   * Holds the Call and Card objects removed by undo. A fresh bid or play replaces it with an empty
   * stack, and redo pops from it.
   */
  static private Stack redoStack = new Stack();

  static private boolean autoplaying = false;

  static private DuplicateBoard board;
  static private File boardFile = null;

  /**
   * Set by setDeck and cleared by newDeal(true).
   */
  static private boolean userEnteredDeal = false; // was the current deal entered by the user?

  static private ScoreHistory scoreHistory = new ScoreHistory();
  static private ScoreHistory sessionHistory = new ScoreHistory();

  /**
   * A deck used once in place of a shuffle; newDeal takes it and sets this back to null.
   */
  static private Deck stackedDeck = null;

  /**
   * The value of state; the isWaiting, isBidding and isPlaying tests read it.
   */
  static final private int WAITING = 0, BIDDING = 1, PLAYING = 2;
  static private int state =  WAITING;

  /**
   * A non-null value marks a claim that is waiting for an answer from that direction.
   */
  static Direction pendingClaimDirection;
  static Claim pendingClaim;

  static boolean isWaiting() { return state == WAITING; }
  static boolean isBidding() { return state == BIDDING; }
  static boolean isPlaying() { return state == PLAYING; }

  /**
   * Partial scores exist only under rubber scoring; every other mode reports 0.
   */
  static int getNSPartial() { if (Setup.isRubber()) return rubber.getNSPartial();
                            return 0; }
  static int getEWPartial() { if (Setup.isRubber()) return rubber.getEWPartial();
                            return 0; }
  static Vulnerability getVul() { return vul; }
  static Dealer getDealer() { return dealer; }
  static BoardID getBoardID() { return boardID; }
  static Deck getDeck() { return deck; }
  static Rubber getRubber() { return rubber; }
  static Hand getHand(Direction d) { return deck.getHand(d); }
  static boolean isExpectingHint() { return expectingHint; }
  static boolean isExpectingExplanation() { return expectingExplanation; }
  static boolean undoIsPending() { return pendingUndos > 0; }
  static boolean redoIsEmpty() { return redoStack.isEmpty(); }
  static Object redoPeek() { return redoStack.peek(); }
  static boolean isAutoplaying() { return autoplaying; }
  static Bidding getBidding() { return bidding; }
  static Playing getPlaying() { return playing; }  
  static File getBoardFile() { return boardFile; }
  static boolean isUsingBoardFile() { return boardFile != null; }
  static boolean isUserEnteredDeal() { return userEnteredDeal; }
  static ScoreHistory getScoreHistory() { return scoreHistory; }
  static ScoreHistory getSessionHistory() { return sessionHistory; }
  static boolean hasStackedDeck() { return stackedDeck != null; }

  static void setWaiting() {
    state = WAITING;
  }

  static void setVul(Vulnerability v) {
    // Under rubber scoring the vulnerability comes from the Rubber object, so a manual value is
    // refused, as it is outside WAITING.
    if (!isWaiting() || Setup.isRubber()) { warn("unexpected Vulnerability"); return; }
    vul = v; fireEvent();
  }
  
  static void setDealer(Dealer d) {
    if (!isWaiting()) { warn("unexpected Dealer"); return; }
    dealer = d; fireEvent();
  }
  
  /**
   * Marks the deal as entered by the user; unlike setVul and setDealer, it fires no event.
   */
  static void setDeck(Deck d) { deck = d;
                                userEnteredDeal = true; }  
  static void setExpectingHint(boolean b) { expectingHint = b; }
  static void setExpectingExplanation(boolean b) { expectingExplanation = b; }
  static void pushPendingUndo() { pendingUndos++; fireEvent(); }
  static void popPendingUndo() { pendingUndos--; fireEvent(); }
  static void setAutoplaying(boolean b) { autoplaying = b; }
  /**
   * Changing the board file starts a new session history.
   */
  static void setBoardFile(File f) { boardFile = f;
                                     sessionHistory = new ScoreHistory(); }
  static void setStackedDeck(Deck d) { stackedDeck = d; }
  static void setScoreHistory(ScoreHistory sh) { scoreHistory = sh; }
  static void setSessionHistory(ScoreHistory sh) { sessionHistory = sh; }
  /**
   * Vulnerability follows the rubber; a null rubber leaves vul unchanged.
   */
  static void setRubber(Rubber r) { rubber = r; if (r != null) vul = r.getVul(); }

  /**
   * Switches scoring to rubber and builds the new Rubber from the previous one, which may be null.
   */
  static void newRubber() {
    Setup.setScoring(Setup.RUBBER);
    rubber = new Rubber(rubber);
    vul = rubber.getVul(); fireEvent();
  }
  

  static void newDeal() { newDeal(true); }  

  /**
   * Clears per-deal flags first. With doBoard false it only does that and refreshes the info
   * panel; with true it also picks the next board.
   */
  static void newDeal(boolean doBoard) {
    state = WAITING;
    autoplaying = false;
    
    expectingHint = false;
    expectingExplanation = false;
    pendingUndos = 0;
    
    if (doBoard) {    
      userEnteredDeal = false;
      
      if (Setup.isRubber()) {
        // Starts a rubber when there is none or the last one is finished; otherwise it merges the
        // rubber and refreshes the vulnerability from it.
        if (rubber == null || rubber.isDone()) newRubber();
        else {
          rubber.merge(); vul = rubber.getVul(); 
        }
      }
      
      // This local board hides the field of the same name; setBoard below copies it into the
      // field.
      DuplicateBoard board = Setup.getBoard();
      
      // With no board from Setup there is no board file, so the code below generates the deal.
      if (board == null) {
        boardFile = null;
        sessionHistory = new ScoreHistory();
      }

      debug("newDeal(): usingBoardFile is " + isUsingBoardFile());

      if (!isUsingBoardFile()) {
        boardNum++;
        boardID = new BoardID("" + boardNum);      
        // The deck is reset before shuffling; a stacked deck replaces it outright.
        deck.reset(); 
      
        if (stackedDeck != null) {
          deck = stackedDeck;
          stackedDeck = null;
        }
        else {
          debug("doing dealconstraints.shuffle(deck)");
          DealConstraints.shuffle(deck);
        }

        // Picks a random seat index from 0 to 3, but only when no dealer has been set yet.
        if (dealer == null) dealer = new Dealer(java.lang.Math.abs(new Random().nextInt()) % 4);

        // With deal rotation on, the DuplicateBoard picks the dealer; otherwise the dealer from
        // Setup is used.
        if (Setup.dealRotatesIsOn()) board = new DuplicateBoard(boardID, deck);
        else { dealer = Setup.getDealer(); board = new DuplicateBoard(boardID, deck, dealer); }
      }

      // setBoard overwrites deck, dealer and (outside rubber) vulnerability from the board, so the
      // dealer picked above can change here.
      setBoard(board);
      debug("newDeal(): setBoard() done");
      fireEvent();
    }
    BoardInfoPanel.update();
  }

  /**
   * Copies deck, dealer and board ID from the board. Vulnerability is taken from the board only
   * when rubber scoring is not supplying it.
   */
  static void setBoard(DuplicateBoard b) {
    board = b;
    boardID = board.getBoardID();
    debug("setting boardID " + boardID + ", south is " + board.getDeck().getHand(Direction.SOUTH));
    deck = board.getDeck();
    dealer = board.getDealer();
    if (!Setup.isRubber()) vul = board.getVulnerability();
    debug("done setting boardID " + boardID + ", south is " + deck.getHand(Direction.SOUTH));
  }

  static void nextBoard() {
    newDeal(true);
  }

  static void gotoBoard(BoardID id) {
    // Nulling the ID makes the loop deal at least once. It then deals boards in order until one
    // carries id, so it returns only once such a board turns up.
    boardID = null;
    
    while(!id.equals(boardID)) {
      nextBoard();
      debug("gotoboard: board is " + boardID);
    }
  }

  /**
   * Begins an auction with the current dealer and drops any earlier play.
   */
  static void startBidding() {
    debug("starting bidding");
    bidding = new Bidding(dealer);
    playing = null;
    state = BIDDING;
    fireEvent();
  } 
  
  /**
   * Needs a finished auction so that bidding.contract() names a declarer.
   */
  static void startPlay() {
    Contract contract = bidding.contract();    
    debug ("starting play; contract is " + contract + " by " + contract.declarer());	
		playing = new Playing(contract);	  
    state = PLAYING;
    fireEvent();
  } 

  /**
   * Ends the deal only once playing reports every trick done, passing the North-South trick count.
   */
  static void maybeDone() {	
  	if (playing.isDone()) 
  	  endDeal(bidding.contract(), playing.nsTricks());
  }
  
  static void endDeal(Contract contract, int tricks) {
    // Ok, we're done.  Add the result to the current score panel.
    boolean nsgib;
    
    // nsgib is true when a human sits North or South and none sits East or West. humanSign then
    // records results from the human side, so a North-South score of 420 is stored as -420 when
    // only East holds a human.
    nsgib = (Setup.isConfiguredHuman(Direction.NORTH) || Setup.isConfiguredHuman(Direction.SOUTH))
            && !Setup.isConfiguredHuman(Direction.EAST) && !Setup.isConfiguredHuman(Direction.WEST);
    int humanSign = nsgib ? 1 : -1;
    
    // Rubber scoring records only into the Rubber. The score histories are skipped, but
    // Statistics.save still runs below.
    if (Setup.isRubber()) {
      rubber.addResult(deck, contract, tricks); 
    }
  	else { // ordinary scoring
    
  	  if (Setup.isImps()) {
      
  		  ImpScorePanel.addResult(playerNames(), board, bidding, playing);
	    
  		  int points = Scoring.computeScore(contract, tricks, vul);
        
        // The board's IMP value is in hundredths, so an impScore of 350 is shown as 3.5.
        String pointText = Translate.t("$ IMPs", String.valueOf(board.impScore(points)/100f));
        scoreHistory.addResult(boardID, contract, tricks, points, pointText);
        sessionHistory.addResult(boardID, contract, tricks, points, pointText);
           
        // Library boards add the comparison score; random deals add the raw points, each to its
        // own statistics category.
        if (isUsingBoardFile()) { Statistics.addResult(humanSign * board.impScore(points), Statistics.LIBRARY_IMPS); }
        else { Statistics.addResult(humanSign * points, Statistics.RANDOM_IMPS); }
  	  }
  	  else if (Setup.isMatchpoints()) {    
  	    MatchpointScorePanel.addResult(playerNames(), board, bidding, playing);
      
  	    int points = Scoring.computeScore(contract, tricks, vul);
        String pointText = Translate.t("$%", String.valueOf(board.mpScore(points)/100f));
        scoreHistory.addResult(boardID, contract, tricks, points, pointText);
        sessionHistory.addResult(boardID, contract, tricks, points, pointText);
        if (isUsingBoardFile()) { Statistics.addResult(humanSign * board.mpScore(points), Statistics.LIBRARY_MATCHPOINTS); }
        else { Statistics.addResult(humanSign * points, Statistics.RANDOM_MATCHPOINTS); }
      }
    	else if (Setup.isChicago()) {
    	  ChicagoScorePanel.addResult(playerNames(), board, bidding, playing);

  	    int points = Scoring.computeScore(contract, tricks, vul);
        scoreHistory.addResult(boardID, contract, tricks, points, "");
        sessionHistory.addResult(boardID, contract, tricks, points, "");
        Statistics.addResult(humanSign * points, Statistics.RANDOM_CHICAGO);
      }
  	}
    Statistics.save();
    debug("done with play");

  	state = WAITING;
  	fireEvent();
  } 

  /**
   * Reverses what endDeal recorded, in the same scoring mode; under rubber scoring only the board
   * and the rubber are undone.
   */
  static void undoResult() {
    if (board != null) board.undo();
    if (Setup.isRubber()) rubber.undo();
		else {
		  if (Setup.isImps()) ImpScorePanel.undo();
	    else if (Setup.isMatchpoints()) MatchpointScorePanel.undo();
		  else if (Setup.isChicago()) ChicagoScorePanel.undo();
		  scoreHistory.undo();
		  sessionHistory.undo();
      Statistics.undo();
      Statistics.save();
		} 
  }

  static void bid(Call c) { bid(c, true); }  
  static void redo(Call c) { bid (c, false); }
  
  /**
   * freshbid is false when redo replays a call, so the rest of the redo stack survives. A new call
   * discards it. A passed-out auction gets an empty Playing and ends at once with 0 tricks.
   */
  static void bid(Call c, boolean freshbid) {
    if (isBidding()) {
      if (freshbid && !redoStack.empty()) redoStack = new Stack();
      bidding.bid(c);
      fireEvent();
      
      if (bidding.isDone()) {
        Contract contract = bidding.contract();
        if (contract.isPassout()) {
          playing = new Playing(contract);
          endDeal(contract, 0);
        }
        else startPlay();
      }
    }
    else warn("Unexpected Call: " + c);    
  }
  
  static void play(Card c) { play(c, true); }
  static void redo(Card c) { play(c, false); }

  static void play(Card c, boolean freshplay) {
    if (isPlaying()) {
      if (freshplay && !redoStack.empty()) redoStack = new Stack();
      playing.play(c); 
      fireEvent();
      maybeDone();
    }
    else warn ("Unexpected Card: " + c);
    return;
  }

  /**
   * Pushes the last card or call onto the redo stack, then undoes it. Listeners are told even when
   * nothing was undone.
   */
  static boolean undo() {
    boolean result;

    if (isPlaying()) {
      Card c = playing.lastPlay();
      if (c != null) { redoStack.push(c); }
      result = playing.undo();
        
      // A false result from playing.undo means no card is left to take back, so the state falls
      // back to BIDDING.
      if (!result) {
        state = BIDDING;
        warn("undo(): undoing into bidding?!");
      }
    }
    else if (isBidding()) {
      Call c = bidding.lastBid();
      if (c != null) { 
        redoStack.push(c);
        debug("pushing " + c + " onto redo stack");
      }
      result = bidding.undo();
      debug("undo(): bid undone");
    }
    else {
      warn("undo(): can't undo?!");
      result = false;
    }
    
    fireEvent();
    return result;
  }
  
  /**
   * Replays the top item with fresh set to false, so the items under it stay for later redos.
   */
  static boolean redo() {
    if (redoStack.empty()) return false;
    Object o = redoStack.pop();
    if (o instanceof Call) { redo((Call) o); }
    else if (o instanceof Card) { redo((Card) o); }
    else {
      warn("unknown item on redo stack: "+o);
      return false;
    }
    return true;
  }

  /**
   * Forces the auction to end in the given contract. It passes the auction out, steps back one
   * call at a time trying the target call wherever it outranks the standing contract, and keeps it
   * once the declarer matches. It then moves forward, replacing the call with Pass when the
   * declarer is wrong. Doubles and three closing passes follow.
   */
  static void setContract(Contract contract) {
    if (bidding == null) return;
    
    Call call = contract.call();
    Direction direction = contract.declarer();

    while (!bidding.isDone()) bidding.bid(Call.PASS); // convenient, if messy
    warn("bidding is done!");
    
    // Each step back tries the target call; a wrong declarer undoes that try and keeps stepping
    // back.
    while (bidding.undo()) { // first undo to handle competitive situations then forward?
      warn("undo!");
      if (bidding.contract().call().toInt() < call.toInt()) {
        bidding.bid(call); 
        if (direction.equals(bidding.contract().declarer())) break;
        bidding.undo();
      }
    } 

    // If stepping back found no spot, the call is offered to each next player in turn, and a Pass
    // stands in for it until the declarer is right.
    while (!direction.equals(bidding.contract().declarer()) ||
           !call.equals(bidding.contract().call())) {
      warn("declarer still wrong! forward!");
      bidding.bid(call);
      if (!direction.equals(bidding.contract().declarer())) {
        bidding.undo();
        bidding.bid(Call.PASS);
      } 
    }
    warn("doubling and passing!");
    if (contract.isDoubled()) bidding.bid(Call.DOUBLE); // add DOUBLEs
    if (contract.isRedoubled()) bidding.bid(Call.REDOUBLE); // add REDOUBLEs
    // Three passes after the last non-pass call close the auction.
    bidding.bid(Call.PASS); bidding.bid(Call.PASS); bidding.bid(Call.PASS); // close the bidding
    startPlay();
  }

  /**
   * The player to move next must answer the claim; that direction is stored for acceptClaim and
   * declineClaim.
   */
  static void requestClaim(Claim c) {
    if (!isPlaying()) { warn("Unexpected call to requestClaim()"); return; }
    
    fireEvent(); 
    pendingClaim = c;
    pendingClaimDirection = next();
  }

  /**
   * Fails outside play or with no claim pending. The claim is applied in the name of the stored
   * direction, which may end the deal.
   */
  static boolean acceptClaim() { 
    fireEvent();
    
    if (!isPlaying() || pendingClaimDirection == null) return false;
    playing.claim(pendingClaim, pendingClaimDirection);
    pendingClaimDirection = null;
    maybeDone();
    return true;
  }
  
  /**
   * Returns true only when the stored direction is still the one to move; the pending claim is
   * cleared either way.
   */
  static boolean declineClaim() {
    fireEvent();
    
    if (pendingClaimDirection == null || !pendingClaimDirection.equals(next())) {
      pendingClaimDirection = null;
      return false; 
    }
    
    pendingClaimDirection = null;
    return true;
  }
  
  /**
   * The side on move claims only the tricks it has already won. Even direction indices (North 0,
   * South 2 in NESW order) count as North-South.
   */
  static boolean concede() {
    if (isPlaying()) {
      if (next().toInt() % 2 == 0) playing.claim(new Claim(getNSTricks()), next());
      else playing.claim(new Claim(getEWTricks()), next());
      
      fireEvent();
      maybeDone();
      return true;
    }
      
    return false;
  }
  
  /**
   * A bid must outrank the standing contract. Double needs an undoubled contract declared by an
   * opponent (LHO or RHO) of the next caller; redouble needs a doubled, not yet redoubled contract
   * declared by that caller or partner. Any other state or call gives false.
   */
  static boolean isLegalCall(Call c) {
    if (isBidding()) {
      Contract ctr = contract();
      Direction dec = ctr.declarer();
      Direction nxt = next();
      
      if (c.isBid()) { return c.toInt() > ctr.call().toInt(); }  
      if (c.equals(Call.PASS)) { return true; }  
      if (c.equals(Call.DOUBLE)) { return ctr.call().isBid() && !ctr.isDoubled() && 
                                          (dec.equals(nxt.LHO()) || dec.equals(nxt.RHO())); }
      if (c.equals(Call.REDOUBLE)) { return ctr.call().isBid() && ctr.isDoubled() &&
                                            !ctr.isRedoubled() && (dec.equals(nxt) || 
                                            dec.equals(nxt.partner())); }
    }
    return false;
	}

  static Contract contract() {
  	if (bidding == null) return null;
    return bidding.contract();
	}
  
  /**
   * OBSERVER stands for no one to act while waiting.
   */
  static Direction next() {
    if (isBidding()) return bidding.next();
    if (isPlaying()) return playing.next();
    return Direction.OBSERVER;
  }
  
  static boolean gibIsNext() { return !Setup.isHuman(next(), false); }
  static boolean humanIsNext() { return Setup.isHuman(next(), false); }

  /**
   * The i-th call belongs to the dealer rotated i times, so each seat is checked through its
   * calls.
   */
  static boolean humanHasBid() {
    if (bidding == null) return false;
    for (int i = 0; i < bidding.length(); i++) 
      if (Setup.isHuman(bidding.dealer().rotate(i))) return true;
    return false;
  }

  /**
   * A finished trick counts as human play; otherwise only human seats with cards in the current
   * trick count.
   */
  static boolean humanHasPlayed() {
    if (playing == null) return false;
    if (playing.tricksLeft() < 13) return true;
    for (int i = 0; i < 4; i++) {
      Direction d = Direction.NESW[i];
      if (Setup.isHuman(d) && playing.cardsPlayedBy(d).hasMoreElements()) return true;
    }
    return false;
  }

  static boolean trickDone() { 
  	if (isPlaying()) return playing.trickDone();
  	else return true;
  } 
  
  /**
   * Returns 'N' when no deal is being played.
   */
  static char suitLed() { 
    if (isPlaying()) return playing.suitLed();
    else return 'N';
  }

  static Card lastPlay() {
  	if (isPlaying()) return playing.lastPlay();
  	else return null;
  }
  
  /**
   * No trick exists during the auction or before play starts.
   */
  static Trick lastTrick() {
  	if (isBidding() || playing == null) return null;
  	else return playing.lastTrick();
  }

  static int getNSTricks() { 
  	if (isBidding() || playing == null) return 0;
  	else return playing.nsTricks();
  }

  static int getEWTricks() { 
  	if (isBidding() || playing == null) return 0;
  	else return playing.ewTricks();
  }
  
  static int tricksLeft() { 
  	// All 13 tricks remain before play starts.
  	if (isBidding() || playing == null) return 13;
  	else return playing.tricksLeft();
  }

  static String biddingGlog() {
    if (bidding == null) return null;
  	else return bidding.glog();
  }

  static String playingGlog() { 
    if (playing == null) return null;
  	else return playing.glog();
  }

  /**
   * Names follow NESW order. Human seats share the configured username or the translated "Player",
   * and every other seat is "GIB".
   */
  static String[] playerNames() {
    String names[] = new String[4];

    for (int i=0; i<4; i++) {
      if (Setup.isConfiguredHuman(Direction.NESW[i]))
        if (Setup.getUsername().length() > 0) names[i] = Setup.getUsername();
        else names[i] = t("Player");
      else names[i] = "GIB";
    }
    
    return names;
  }
  
  /**
   * Replays every played card into a fresh Playing and deals it the full deck, so the printout
   * holds all four hands. It needs playing to be non-null.
   */
  static String prettyPrint() {
  	  Playing p = new Playing(playing.contract());
  	  Enumeration e = playing.getCards();
  	  while (e.hasMoreElements()) p.play((Card) e.nextElement());
  	  p.deal(deck.toDeal());
  	  
      return Board.prettyPrint(boardID, playerNames(), dealer, vul, bidding, p, -1, -1.0);
  }

  /**
   * Comparison panels exist only for board-file deals scored by IMPs or matchpoints.
   */
  static boolean boardHasComparisons() {
    return isUsingBoardFile() && board.hasComparisons() && (Setup.isImps() || Setup.isMatchpoints());
  }

  static Component makeScorePanel () {
    if (boardHasComparisons()) {
      return board.getPanel();
    }
    else {
      Component c;
      if (Setup.isRubber()) c = new Label(Scoring.describeResult(contract(), getNSTricks(), vul));
      else c = new Label(Scoring.describeResultAndScore(contract(), getNSTricks(), vul));
      c.setFont(Const.SMALL_FONT);
      return c;
    }
  }  

  /**
   * When appending to a file that already exists, a blank line separates the new deal from the
   * previous one.
   */
  static void saveDeal(File f, boolean append) throws IOException {
    boolean cr = append && f.canRead();
    FileWriter w = new FileWriter(f.toString(), append);
    try {
      if (cr) w.write("\n");
      w.write(getPbnString());
      w.flush();
    } finally {
      w.close();
    }
  }

  static void saveGame(File f) throws IOException {
    ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(f));
    try {
      o.writeObject(new SavedGame());
      o.flush();
    } finally {
      o.close();
    }
  }

  /**
   * SavedGame.load restores the state; a file holding another object type throws
   * ClassCastException from the cast.
   */
  static void loadGame(File f) throws IOException, ClassNotFoundException, ClassCastException {
    ObjectInputStream i = new ObjectInputStream(new FileInputStream(f));
    try {
      SavedGame s = (SavedGame) i.readObject();
      System.err.println("score1 is " + s.score1);
      System.err.println("score2 is " + s.score2);
      s.load();
    } finally {
      i.close();
    }
  }

  /**
   * Builds PBN text in order: header tags, the Deal tag, contract and result, a brace diagram,
   * then the auction and the play, each ending with its notes.
   */
  static String getPbnString() {

  // col counts calls on the current auction line, four per line; note numbers the alerted calls of
  // one section.
  class PbnBuffer {
    StringBuffer me = new StringBuffer();
    int col = 0, note = 1;
    Vector notes = new Vector();

    public void append(String s) { me.append(s); }
    public String toString() { return me.toString(); }

    void tag(String t, String v) {
      append("[" + t + " \"" + v + "\"]\n");
    }

    /**
     * Pads each call to an 8-column field, so "1NT" gets five spaces. An alert adds "=n=" before
     * padding and stores its explanation, or "" if there is none. The fourth call on a line ends
     * it instead.
     */
    void bid(Call c) {
      StringBuffer s = new StringBuffer();
      if (c.equals(Call.PASS)) s.append("Pass");
      else if (c.isBid() && c.toSuit() == null) s.append(c.level() + "NT");
      else s.append(c.toString());
      if (c.isAlerted()) {
        s.append(" =" + note++ + "=");
        notes.addElement(c.hasExplanation() ? c.getExplanation().toString() : "");
      }
      if (col == 3) {
        col = 0;
        s.append("\n");
      }
      else {
        col++;
        do s.append(" "); while (s.length()%8 != 0);
      }
      append(s.toString());
    }

    /**
     * Sorts the hand and walks indices 12 down to 0, so it expects a 13-card hand. Ten is written
     * "10". The returned length lets the caller pad the West column.
     */
    int printSuit(Suit s, Hand h) {
      Card[] cards = (h.cards());
      QuickSort.sort(cards);
      StringBuffer b = new StringBuffer();
      b.append(Translate.t(s));

      for (int i=12; i>=0; i--) {
        if (cards[i].toSuit().equals(s)) {
          if (cards[i].rank() == 'T') b.append(" 10");
          else b.append(" " + Translate.t(cards[i].toRank()));
        }
      }
      append(b.toString());
      return b.length();
    }

    /**
     * Closes an unfinished line, adds "*" when the section is incomplete, writes the notes, and
     * restarts numbering for the next section.
     */
    void endSection(boolean done) {
      if (col != 0) {
        append("\n");
        col = 0;
      }
      if (!done) append("*\n");
      // note numbers start at 1, the stored explanations at index 0
      for (int i=1; i<note; i++) tag("Note", i + ":" + notes.elementAt(i - 1)); 
      note = 1;
      notes = new Vector();
    }

    void init() {}

    PbnBuffer() { init(); }
  }
	    
  PbnBuffer pbn = new PbnBuffer();
    	    
  pbn.tag("Event", "#");
  pbn.tag("Site", "#");
 
  // PBN dates use the yyyy.MM.dd pattern.
  pbn.tag("Date", new SimpleDateFormat("yyyy.MM.dd").format(new Date()).toString());
 
  if (boardID != null)
    try { 
      // Numeric board IDs are written as an integer; any other ID falls back to the local board
      // count.
      pbn.tag("Board", "" + Integer.parseInt(boardID.toString())); 
    } catch (NumberFormatException e) { 
      pbn.tag("Board", String.valueOf(boardNum));
    }
  else pbn.tag("Board", String.valueOf(boardNum));

  String playerNames[] = playerNames();
   
  // Seats are tagged West, North, East, South by stepping to each LHO; GIB seats get its version
  // added.
  Direction d = Direction.WEST;
  for (int i=0; i<4; i++) {
    if (playerNames[d.toInt()].equalsIgnoreCase("gib")) pbn.tag(d.toLongString(), "GIB " + Demo.getGibVersion());
    else pbn.tag(d.toLongString(), playerNames[d.toInt()]);
    d = d.LHO();
  }  

  pbn.tag("Dealer", dealer.toString());
    	    
  // PBN names the both-vulnerable case "All".
  if (vul.equals(Vulnerability.NONE)) pbn.tag("Vulnerable", "None");
  if (vul.equals(Vulnerability.NS)) pbn.tag("Vulnerable", "NS");
  if (vul.equals(Vulnerability.EW)) pbn.tag("Vulnerable", "EW");
  if (vul.equals(Vulnerability.BOTH)) pbn.tag("Vulnerable", "All");
  
  // The dealer's letter, then the four hands clockwise from the dealer, separated by single
  // spaces.
  StringBuffer b = new StringBuffer(dealer + ":");
  Direction d2 = dealer;
  for (int i=0; i<4; i++) { b.append(getHand(d2) + (i<3?" ":"")); d2 = d2.LHO(); }
  pbn.tag("Deal", b.toString());

  if (bidding != null && bidding.isDone()) {
    b = new StringBuffer();
    Contract contract = bidding.contract();
    Call call = contract.call();
    // A passed-out deal has an empty declarer and the contract "Pass".
    if (call.equals(Call.PASS)) {
      pbn.tag("Declarer", "");
      pbn.tag("Contract", "Pass");
    }
    else {
      pbn.tag("Declarer", contract.declarer().toString());
      if (call.toSuit() == null) b.append(call.level() + "NT");
      else b.append(call.toString());
      if (contract.isRedoubled()) b.append("XX");
      else if (contract.isDoubled()) b.append("X");
      pbn.tag("Contract", b.toString());
    }

    if (playing != null && playing.isDone()) {
      // Result counts the declaring side's tricks and stays empty until play is finished.
      if (contract.declarer().isNS()) pbn.tag("Result", String.valueOf(playing.nsTricks()));
      else pbn.tag("Result", String.valueOf(playing.ewTricks()));
    }
    else pbn.tag("Result", "");
  }
  else {
    pbn.tag("Declarer", "");
    pbn.tag("Contract", "");
    pbn.tag("Result", "");
  }

  // The diagram runs through Suit.CDHS from index 3 to 0. North and South are indented 15 spaces;
  // each West line is padded to 30 characters before East.
  pbn.append("{\n");
  for (int i=3; i>=0; i--) {
    pbn.append("               ");
    pbn.printSuit(Suit.CDHS[i], getHand(Direction.NORTH));
    pbn.append("\n");
  }

  for (int i=3; i>=0; i--) {
    int len = pbn.printSuit(Suit.CDHS[i], getHand(Direction.WEST));
    while (len < 30) { pbn.append(" "); len++; }
    pbn.printSuit(Suit.CDHS[i], getHand(Direction.EAST));
    pbn.append("\n");
  }
  for (int i=3; i>=0; i--) {
    pbn.append("               ");
    pbn.printSuit(Suit.CDHS[i], getHand(Direction.SOUTH));
    pbn.append("\n");
  }

  pbn.append("}\n");

  // Each call goes through pbn.bid; an unfinished auction ends with "*".
  if (bidding != null) {
    pbn.tag("Auction", dealer.toString());
    for (int i=0; i<bidding.length(); i++) pbn.bid(bidding.getBid(i));
    pbn.endSection(bidding.isDone());
  }

  if (playing != null) { 
    // Play rows start with the declarer's LHO and list one card per seat in rotation from there; a
    // seat with no card left shows "-".
    Direction declarer = bidding.contract().declarer(), who = declarer.LHO();
    pbn.tag("Play", who.toString());
    
    Enumeration[] e = new Enumeration[4];
    for (int i=0; i<4; i++) e[i] = playing.cardsPlayedBy(who.rotate(i));

    while (e[0].hasMoreElements() || e[1].hasMoreElements() ||
           e[2].hasMoreElements() || e[3].hasMoreElements()) {
      for (int i=0; i<4; i++) {
        if (e[i].hasMoreElements()) {
          Card c = (Card) e[i].nextElement();
          pbn.append(c + " ");
        }
        else pbn.append("-  ");
      }
      pbn.append("\n");
    }
    // Play with tricks still left is marked incomplete with "*".
    pbn.endSection(playing.tricksLeft() == 0);
  }
  return pbn.toString();
}

  //  The following are boilerplate methods to put a listener on the GameState.  The
  //  listener is notified when something about the GameState changes.  

  static ActionListener out;
  
  /**
   * AWTEventMulticaster chains listeners into one, so out stays null until the first one is added.
   */
  public static void addActionListener(ActionListener l) {
    out = AWTEventMulticaster.add(out, l);
  }

  public static void removeActionListener(ActionListener l) {
    out = AWTEventMulticaster.remove(out, l);
  }

  public static void fireEvent() {
    fireEvent("");
  }

  /**
   * The event's source is the deck and its command is s; with no listeners nothing happens.
   */
  public static void fireEvent(String s) {
    if (out != null) {
      ActionEvent a = new ActionEvent(deck, ActionEvent.ACTION_PERFORMED, s);
      out.actionPerformed(a);
    }
  }

  /**
   * warn and debug print the same way, both with the "GameState: " prefix.
   */
  static void warn(String s) { SystemOut.println("GameState: " + s); }
  static void debug(String s) { SystemOut.println("GameState: " + s); }
  static String t(String s) { return Translate.t(s); }

}
