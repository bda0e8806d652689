/*
 * Holds one duplicate board: its ID, Deck, dealer, vulnerability and scoring name, plus the
 * results played on it as HandRecords kept in descending score order. The addResult overloads wrap
 * their input in a HandRecord and hand it to addHandRecord, which remembers the last record so
 * undo can remove it. mpScore and impScore rate a score against the stored results, and toString
 * lists each result with that rating. readPbnFile builds boards from PBN games, merging games that
 * share a board tag into one board with several results.
 */
package gpf;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dradatix.Bidding;
import dradatix.BoardID;
import dradatix.Contract;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.Playing;
import dradatix.Sortable;
import dradatix.Vulnerability;

import pbn.parser.pbnAuction;
import pbn.parser.pbnFile;
import pbn.parser.pbnGame;
import pbn.parser.pbnID;
import pbn.parser.pbnPlay;

////////////////////////////////////////////////////////////////
// DUPLICATE BOARD
// =================
// This is a duplicate board, not a deal!!!
class DuplicateBoard implements Sortable {

  BoardID boardID;
  Deck deck;
  Dealer dealer;
  Vulnerability vul;
  /**
   * Sorted by score, highest first; addHandRecord keeps this order.
   */
  Vector results; // of HandRecords
  /**
   * Taken from the PBN scoring tag, IMP when that tag is absent, or empty from the four-argument
   * constructor.
   */
  String scoring;
  /**
   * Only the latest insertion is kept, so undo removes one record; afterwards this is null and a
   * further undo does nothing.
   */
  HandRecord lastRecordAdded;


  ////////////////////////////////////////////////////////////////
  // BASIC
  //
  public String getScoring() {
    return scoring;
  }


  public BoardID getBoardID() {
    return boardID;
  }


  public Deck getDeck() {
    return deck;
  }


  public Dealer getDealer() {
    return dealer;
  }


  public Vulnerability getVulnerability() {
    return vul;
  }


  public Enumeration getResults() {
    return results.elements();
  }


  ////////////////////////////////////////////////////////////////
  // HANDLE THE GUI
  //
  public Component getPanel() {
    return new BoardViewer(this);
  }


  ////////////////////////////////////////////////////////////////
  // SORTABLE INTERFACE
  //
  public int compareTo(Sortable s) {
    // Orders boards by BoardID; the cast throws ClassCastException if s is another Sortable type.
    return getBoardID().compareTo(((DuplicateBoard)s).getBoardID());
  }


  ////////////////////////////////////////////////////////////////
  // ADDING RESULTS
  //
  void addResult(int score, Bidding bidding, Playing play) {
    // Raw bidding and play are wrapped in trivial record adapters so that this overload ends in
    // the record-based form.
    addResult(score,
              new TrivialBiddingRecord(bidding),
              new TrivialPlayingRecord(play));
  }


  void addResult(String names[], int score, Bidding bidding, Playing play) {
    addResult(names,score,
              new TrivialBiddingRecord(bidding),
              new TrivialPlayingRecord(play));
  }


  void addResult(int score,
                 BiddingRecord bidding,
                 PlayingRecord play) {

    addHandRecord(new HandRecord(boardID,score,bidding,play));
  }


  void addResult(String names[],
                 int score,
                 BiddingRecord bidding,
                 PlayingRecord play) {

    HandRecord record = new HandRecord(boardID,score,bidding,play);
    record.setNames(names);
    addHandRecord(record);
  }


  // Add result without bidding or play
  void addResult(int score, Contract con) {
    addHandRecord(new HandRecord(boardID,score,con));
  }


  // Add result without bidding or play
  void addResult(String names[], int score, Contract con) {
    HandRecord record = new HandRecord(boardID,score,con);
    record.setNames(names);
    addHandRecord(record);
  }


  /**
   * Shares the object lock with removeHandRecord, hasBeenPlayed and the scoring methods.
   */
  synchronized void addHandRecord(HandRecord record) {
    int i=0;
    int size = results.size();
    int s = record.getScore();

    // Insert it at proper place in sorted array (decreasing)
    for(;
        i<size;
        i++) {
      // Stops at the first record whose score is not higher, so a new record goes before equal
      // scores; e.g. inserting 420 into [620, 420, 100] lands at index 1.
      if(((HandRecord)results.elementAt(i)).getScore() <= s) {
        break;
      }
    }

    results.insertElementAt(record,i);

    lastRecordAdded = record;
  }


  synchronized void removeHandRecord(Object o) {
    // removeElement matches with equals and removes only the first match.
    results.removeElement(o);
  }


  void removeLastHandRecord() {
    if(lastRecordAdded == null) {
      return;
    }
    removeHandRecord(lastRecordAdded);
    lastRecordAdded = null;
  }


  ////////////////////////////////////////////////////////////////
  // DUPLICATE RESULTS
  //
  void undo() {
    removeLastHandRecord();
  }


  ////////////////////////////////////////////////////////////////
  // DUPLICATE RESULTS
  //
  synchronized boolean hasBeenPlayed() {
    return ! results.isEmpty();
  }


  synchronized boolean hasComparisons() {
    return results.size() >= 2;
  }


  /**
   * Matchpoints scaled to 0..10000: each stored result below score earns 2 and each equal one 1,
   * then 1 is dropped for the score's own tie. E.g. results [620, 420, 420, 100] and score 420
   * give s = 1+1+2-1 = 3 and max = 6, so 5000; with one result max is 0 and 5000 is returned.
   */
  synchronized int mpScore(int score) {
    int s=0;
    int max;
    int scoreint;
    Enumeration e;
    int size = results.size();

    // 2 points for each lower score, 1 for each tie
    for(e=results.elements();e.hasMoreElements();) {

      scoreint = ((HandRecord)e.nextElement()).getScore();

      if(scoreint == score) {
        s++;
      }
      else if(scoreint < score) {
        s += 2;
      }
    }
    // Don't count the tie with itself
    s -= 1;
    max = (size-1)*2;

    return (max > 0) ? (10000*s/max) : 5000;
  }


  /**
   * Sums the IMPs of score against every stored result, its own entry adding 0, and averages over
   * size-1 opponents times 100. E.g. 620 against [620, 420]: 0 + 5 = 5 IMPs, max 1, result 500;
   * one result or none returns 0.
   */
  synchronized int impScore(int score) {
    int imps = 0;
    int max;
    Enumeration e;

    for(max=0,e=results.elements();e.hasMoreElements();) {
      max++;
      int hscore = (score-((HandRecord)e.nextElement()).getScore());
      imps += pointsToImps(hscore);
    }
    max -= 1;

    return max > 0 ? (imps*100/max) : 0;
  }


  /**
   * Looks up the magnitude in ascending bands whose upper bounds are exclusive and restores the
   * sign, e.g. -450 gives -10, 19 gives 0, and 4000 or more gives 24.
   */
  int pointsToImps(int diff) {
    int imps = 0;
    int sign = 1;

    if(diff < 0) {
      diff *= -1;
      sign *= -1;
    }

    if(diff < 20) imps = 0;
    else if(diff < 50) imps = 1;
    else if(diff < 90) imps = 2;
    else if(diff < 130) imps = 3;
    else if(diff < 170) imps = 4;
    else if(diff < 220) imps = 5;
    else if(diff < 270) imps = 6;
    else if(diff < 320) imps = 7;
    else if(diff < 370) imps = 8;
    else if(diff < 430) imps = 9;
    else if(diff < 500) imps = 10;
    else if(diff < 600) imps = 11;
    else if(diff < 750) imps = 12;
    else if(diff < 900) imps = 13;
    else if(diff < 1100) imps = 14;
    else if(diff < 1300) imps = 15;
    else if(diff < 1500) imps = 16;
    else if(diff < 1750) imps = 17;
    else if(diff < 2000) imps = 18;
    else if(diff < 2250) imps = 19;
    else if (diff < 2500) imps = 20;
    else if (diff < 3000) imps = 21;
    else if (diff < 3500) imps = 22;
    else if (diff < 4000) imps = 23;
    else imps = 24;

    return sign * imps;
  }


  ////////////////////////////////////////////////////////////////
  // PBN FILES
  // <br>
  // Boards may appear multiple times, once per result
  //
  static DuplicateBoard[] readPbnFile(Reader reader) throws IOException {

    DuplicateBoard board;
    BoardID boardID;
    // Keyed by the raw board tag so repeated games of one board share a DuplicateBoard; the
    // returned array follows Hashtable enumeration order, not board order.
    Hashtable tmpDuplicateBoardsTable = new Hashtable();

    // Stuff we need
    String mand[] = {
      "north_hand", "east_hand", "south_hand", "west_hand",
      "board", "dealer", "vulnerable",
      "contract", "declarer",
    };

    // Games missing any mand tag are skipped with a debug message; a game adds a result only if it
    // also has a score tag.
    pbnFile pbnfile = new pbnFile(reader);
    pbnGame[] pbngames = pbnfile.getGames();
    pbnID id;
    pbnAuction auction;
    pbnPlay play;
    boolean hasAllMandatory = true;

    // For each game ...
    for(int i=0;i<pbngames.length;i++) {

      // Get game stuff
      id = pbngames[i].getID();
      auction = pbngames[i].getAuction();
      play = pbngames[i].getPlay();

      // Check mandatory stuff
      hasAllMandatory = true;
      for(int j=0;j<mand.length;j++) {
        if(!id.containsKey(mand[j])) {
          hasAllMandatory = false;
          debug("doesn't contain mandatory tag "+mand[j]);
          break;
        }
      }
      if(!hasAllMandatory) {
        continue;
      }

      // Create the DuplicateBoard and add it to the hashtable (if necessary)

      if(!tmpDuplicateBoardsTable.containsKey(id.getValue("board"))) {

        //
        // Create boardID, dealer, vulnerability, deck, and then board
        //
        boardID = new BoardID(id.getValue("board"));
        Dealer d = new Dealer(id.getValue("dealer"));
        Vulnerability v = new Vulnerability(id.getValue("vulnerable"));
        Deck deck = new Deck();
        Direction dir;
        String str;
        // Each seat's hand comes from its tag, e.g. north_hand, and is pinned to that seat;
        // shuffle then moves the pinned cards into that seat's slots.
        for(int j=0;j<4;j++) {
          dir = Direction.NESW[j];
          str = dir.toLongString().toLowerCase()+"_hand";
          deck.assignHand(new Hand(id.getValue(str)),dir);
        }
        deck.shuffle();
        // Only the first game of a board sets its deck, dealer, vulnerability and scoring; later
        // games of that board add results only.
        String scoring = (id.containsKey("scoring")) ? id.getValue("scoring") : "IMP";
        tmpDuplicateBoardsTable.put(id.getValue("board"),
                                    new DuplicateBoard(boardID,deck,d,v,scoring));
      }

      // Look at play information
      if(id.containsKey("score")) {
        Dealer d = new Dealer(id.getValue("dealer"));
        BiddingRecord bidding = new PbnBiddingRecord(d,auction);
        // An empty declarer tag falls back to North.
        Direction declarer = (id.getValue("declarer").equals("")) ?
          Direction.NORTH : new Direction(id.getValue("declarer"));
        Contract con = new Contract(id.getValue("contract"),declarer);
        int tricksTaken = -1;
        try {
          // An unparsable or missing result leaves -1, so the playing record is built without a
          // trick count, or stays null when there is no play section.
          tricksTaken = Integer.parseInt(id.getValue("result"));
        }
        catch(NumberFormatException e) {
          debug("bad or missing result tag: "+id.getValue("result"));
        }
        PlayingRecord playing = null;
        // We could get a result without even knowing any of the particular
        //   plays
        if(tricksTaken >= 0) {
          // The trick count goes through unchanged for a North/South declarer and as 13 minus it
          // otherwise, e.g. East taking 9 gives 4.
          if(declarer.isNS()) {
            playing = new PbnPlayingRecord(con,play,tricksTaken);
          }
          else {
            playing = new PbnPlayingRecord(con,play,13-tricksTaken);
          }
        }
        else {
          if(play != null) {
            playing = new PbnPlayingRecord(con,play);
          }
        }
        int score;
        {
          String resToPar = "";
          try {
            // Make sure the score is not phrased as a result to
            //   N/S or E/W
            resToPar = id.getValue("score");
            // A plain score counts as declarer's and is negated for East/West, while an ns, n/s,
            // ew or e/w prefix sets the sign; e.g. "ew 420" gives -420, as does "420" with West
            // declaring.
            int sign = declarer.isNS() ? 1 : -1;
            if(resToPar.startsWith("ns ")) {
              sign = 1;
              resToPar = resToPar.substring(3);
            }
            if(resToPar.startsWith("n/s ")) {
              sign = 1;
              resToPar = resToPar.substring(4);
            }
            if(resToPar.startsWith("ew ")) {
              sign = -1;
              resToPar = resToPar.substring(3);
            }
            if(resToPar.startsWith("e/w ")) {
              sign = -1;
              resToPar = resToPar.substring(4);
            }
            if(resToPar.startsWith("+")) {
              resToPar = resToPar.substring(1);
            }
            // A non-integer score aborts the whole read with IOException rather than skipping the
            // game.
            score = sign * Integer.parseInt(resToPar);
          }
          catch (NumberFormatException e) {
            throw new IOException("noninteger score?!: "+resToPar);
          }
        }
        board = (DuplicateBoard)tmpDuplicateBoardsTable.get(id.getValue("board"));
        // Player names are attached only when all four seat tags are present.
        if(id.containsKey("north") && id.containsKey("east")
           && id.containsKey("south") && id.containsKey("west")) {
          String names[] = {
            id.getValue("north"),
            id.getValue("east"),
            id.getValue("south"),
            id.getValue("west")
          };
          board.addResult(names,score,bidding,playing);
        }
        else {
          board.addResult(score,bidding,playing);
        }
      }
    }

    // Move hashtable to array
    DuplicateBoard[] pbnboards =
                         new DuplicateBoard[tmpDuplicateBoardsTable.size()];

    Enumeration elements = tmpDuplicateBoardsTable.elements();
    for(int i=0;elements.hasMoreElements();i++) {
      pbnboards[i] = (DuplicateBoard)elements.nextElement();
    }

    return pbnboards;
  }


  public String toString() {
    StringBuffer sb = new StringBuffer();
    double d;
    Enumeration e;

    // Display results below
    for(e=results.elements();e.hasMoreElements();) {
      HandRecord record = (HandRecord)e.nextElement();

      sb.append(Translate.t("$ by $",
                            record.getContract(),
                            record.getContract().declarer()));

      // Display score
      sb.append(", "+record.getScore());

      // The division by 10 is integer division before the cast, leaving one decimal: 537 becomes
      // 53, then 5.3 IMPs.
      if(Setup.isImps()) {
        // Display percentage of imps this was worth
        d = (double)(impScore(record.getScore())/10);
        d /= 10.0;
        sb.append(", "+Translate.t("$ IMPS",String.valueOf(d))+".\n");
      }
      else {
        // Display percentage of matchpoints this was worth
        d = (double)(mpScore(record.getScore())/10);
        d /= 10.0;
        sb.append(", "+Translate.t("$%",String.valueOf(d))+".\n");
      }
    }

    return sb.toString();
  }


  /**
   * Parses a PBN file from standard input, discards the boards, and exits with 0 on success or 1
   * on IOException.
   */
  static public void main(String args[]) {
    InputStreamReader inreader = new InputStreamReader(System.in);

    try {
      readPbnFile(inreader);
      System.exit(0);
    } catch (IOException e) {
      e.printStackTrace();
      SystemOut.println(e.toString());
      System.exit(1);
    }
  }


  static void debug(String s) {
    SystemOut.println("DuplicateBoard: "+s);
  }


  static void warn(String s) {
    SystemOut.println("DuplicateBoard: "+s);
  }


  DuplicateBoard(BoardID id,
                 Deck deck, Dealer d,
                 Vulnerability v, String scoring) {

    this.boardID = id;
    this.deck = deck;
    this.dealer = d;
    this.vul = v;
    this.scoring = scoring;
    // Each board starts with no results.
    this.results = new Vector();
  }


  DuplicateBoard(BoardID id, Deck deck) {
    // Dealer and vulnerability are derived from the board ID and scoring is left empty.
    this(id,deck,new Dealer(id),new Vulnerability(id));
  }


  DuplicateBoard(BoardID id, Deck deck, Dealer d) {
    this(id, deck, d, new Vulnerability(id));
  }


  DuplicateBoard(BoardID id, Deck deck, Dealer d, Vulnerability v) {
    this(id, deck, d, v, "");
  }
}
