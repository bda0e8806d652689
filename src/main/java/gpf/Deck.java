package gpf;

import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

import dradatix.Card;
import dradatix.Deal;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.Suit;

/**
 * Cards are ints 0..51 with suit = card/13. Seat d owns cards[13*d .. 13*d+12], and positions[] is
 * always kept the inverse of cards[].
 */
class Deck implements Serializable {
  static Random rand = new Random();

  /** index -> Card */
  int cards[] = new int[52];

  /** CardIndex -> index into cards[] */
  int positions[] = new int[52];

  /** CardIndex -> dir as int */
  int assignments[] = new int[52];

  /** CardIndex -> is_assigned? */
  boolean isAssigned[] = new boolean[52];

  /** Dir -> Suit -> #cards */
  int length[][] = new int[4][4];
  /** Dir -> Suit -> #small cards */
  int smalls[][] = new int[4][4];
  /** Dir -> Suit -> are_cards_explicitly_assigned? */
  boolean lengthAssigned[][] = new boolean[4][4];


  /**
   * Assignments are cleared first so that old constraints cannot reject every shuffle.
   */
  void reset() {
    removeAssignments();
    shuffle();
  }


  /**
   * Returns true on the first deal where every seat's fixed suits hold only their assigned cards.
   * Returns false if no such deal is found within 5000 ms.
   */
  boolean shuffle() {
    long start = System.currentTimeMillis();
    long nmsTimelimit = 5000;
    int maxCon = 100, numCon;
    int numTry = 0;

    // Loop until we get a satisfactory deal
    while(System.currentTimeMillis() - start < nmsTimelimit) {
      retry:
      for(numCon=0;numCon<maxCon;) {
        numTry++;

        // Shuffle
        for(int i=0;i<52;i++) {
          // Fisher-Yates step. The partner index is i + floor((52-i)*u) with u in [0,1), so it
          // always falls in i..51.
          swap(i,i+(int)((52-i)*rand.nextFloat()));
        }

        // Figure out where the first unassigned card would land in each
        //   seat.  Call these the offsets into the suits.
        int offset[] = new int[4];  // dir -> index into cards[]
        offset[0] = 0;
        offset[1] = 13;
        offset[2] = 26;
        offset[3] = 39;
        // Assigned cards are packed at the front of their seat's block. This needs at most 13
        // assigned cards per seat, or offset runs into the next seat.
        for(int i=0;i<52;i++) {
          if(isAssigned[i]) {
            // Move the card to the beginning of this hand
            swap(positions[i],offset[assignments[i]]);
            offset[assignments[i]]++;
          }
        }

        // Make sure no suit is too long
        for(int dir=0;dir<4;dir++) {
          // Cards past offset are random. One in a suit fixed for this seat would make that suit
          // longer than assigned, so the deal is rejected.
          for(int i=offset[dir];i<13*(dir+1);i++) {
            int suit = cards[i] / 13;
            if(lengthAssigned[dir][suit]) {
              numCon++;
              // The inner loop has no update clause, so the time limit is only rechecked after
              // maxCon (100) rejections.
              continue retry;  // Reshuffle
            }
          }
        }

        return true;
      }
    }
    return false;
  }


  /**
   * Updating positions for both slots keeps it the inverse of cards.
   */
  void swap(int a, int b) {
    int x = cards[b];
    cards[b] = cards[a];
    cards[a] = x;

    positions[cards[a]] = a;
    positions[cards[b]] = b;
  }


  // Reset the stuff assigning cards to hands
  void removeAssignments() {
    for(int i=0;i<4;i++) {
      for(int j=0;j<4;j++) {
        length[i][j] = 0;
        smalls[i][j] = 0;
        lengthAssigned[i][j] = false;
      }
    }
    for(int i=0;i<52;i++) {
      isAssigned[i] = false;
    }
  }


  void assignCard(Suit suit, Direction dir) {
    assignCard(null,suit,dir);
  }


  void assignCard(Card card, Direction dir) {
    assignCard(card,card.toSuit(),dir);
  }


  /**
   * A null card means an unspecified small card of the suit. It is counted in length and smalls,
   * and doSmallCards picks the actual card later.
   */
  void assignCard(Card card, Suit suit, Direction dir) {
    int d = dir.toInt();
    int s = suit.toInt();

    length[d][s]++;
    lengthAssigned[d][s] = true;

    if(card != null) {
      assignments[card.toInt()] = d;
      isAssigned[card.toInt()] = true;
    }
    else {
      smalls[d][s]++;
    }
  }


  // Tells the deck dir's hand, which it should deal each time
  void assignHand(Hand hand, Direction dir) {
    int d = dir.toInt();

    for(int i=0;i<4;i++) {
      lengthAssigned[d][i] = true;
      smalls[d][i] = 0;
      length[d][i] = 0;
    }
    Card handCards[] = hand.cards();
    for(int i=0;i<handCards.length;i++) {
      assignCard(handCards[i],dir);
    }
  }


  // Check if the hands assigned to any direction even make
  // sense.  Return an error string, or null if everything's cool.
  String checkSanity() {
    int missing;
    int numAssigned;
    boolean allAssigned;
    int totalLen;
        
    // Look at all four hands in each suit
    for(int suit=0;suit<4;suit++) {
      totalLen = 0;
      numAssigned = 0;
      missing = -1;
      for(int dir=0;dir<4;dir++) {
        if(lengthAssigned[dir][suit]) {
          totalLen += length[dir][suit];
          numAssigned++;
        }
        else {
          missing = dir;
        }
      }
      if(totalLen > 13) {
        return Translate.t("Too many cards assigned in $",Suit.CDHS[suit]);
      }
      if(totalLen < 13 && numAssigned == 4) {
        return Translate.t("Not enough cards assigned in $",Suit.CDHS[suit]);
      }
      // Make sure this doesn't apply again!
      if(numAssigned == 3) {
        numAssigned++;
        for(int c=13-totalLen,card=13*suit+12;c>0 && card>=13*suit;card--) {
          if(isAssigned[card]) {
            continue;
          }
          assignCard(new Card(card),Direction.NESW[missing]);
          c--;
        }
      }
    }

    // Look at all four suits of each hand
    for(int dir=0;dir<4;dir++) {
      totalLen = 0;
      allAssigned = true;
      for(int suit=0;suit<4;suit++) {
        allAssigned &= lengthAssigned[dir][suit];
        totalLen += length[dir][suit];
      }
      if(totalLen > 13) {
        return Translate.t("$ has too many cards",Direction.NESW[dir]);
      }
      if(allAssigned && totalLen < 13) {
        return Translate.t("$ has too few cards",Direction.NESW[dir]);
      }
    }

    return null;
  }


  // if we're trying to put small cards in a hand, they better only
  //   get allocated from those cards that are not explicitly assigned
  //   to a hand.
  void doSmallCards() {
    for(int suit=0;suit<4;suit++) {
      int totSmalls = 0;
      for(int dir=0;dir<4;dir++) {
        totSmalls += smalls[dir][suit];
      }
      Vector possibleCards = new Vector();
      for(int c=suit*13;
          c<(suit+1)*13
            && (possibleCards.size() < totSmalls
                || (!isAssigned[c] && (c%13) < 8));
          c++) {
       
        if(!isAssigned[c]) {
          possibleCards.addElement(new Card(c));
        }
      }
      for(int dir=0;dir<4;dir++) {
        while(smalls[dir][suit] > 0) {
          int i = (int)(rand.nextFloat()*possibleCards.size());
          assignCard((Card)possibleCards.elementAt(i),Direction.NESW[dir]);
          possibleCards.removeElementAt(i);
          smalls[dir][suit]--;
        }
      }
    }
  }


  Hand getHand(Direction dir) {
    Card cards[] = new Card[13];
    int offset = dir.toInt()*13;
    for(int i=0;i<13;i++) {
      cards[i] = new Card(this.cards[offset+i]);
    }
    return new Hand(cards);
  }


  /**
   * The string is indexed by card number, and each char is the digit of the seat holding that
   * card. Since cards[] is a permutation, all 52 placeholder chars are overwritten.
   */
  Deal toDeal() {
    StringBuffer sb = new StringBuffer();
    sb.setLength(52);
    for(int i=0;i<4;i++) {
      for(int j=0;j<13;j++) {
        sb.setCharAt(cards[13*i+j],Character.forDigit(i,10));
      }
    }
    return new Deal(sb.toString());
  }


  void debug(String s) {
    SystemOut.println("Deck: "+s);
  }


  void warn(String s) {
    SystemOut.println("Deck: "+s);
  }


  /**
   * Starts from the identity permutation so positions[] matches cards[] before the first swap.
   */
  Deck() {
    for(int i=0;i<52;i++) {
      cards[i] = i;
      positions[i] = i;
    }
    shuffle();
  }
}
