package dradatix;

import java.util.Enumeration;
import java.util.Vector;

/** The play of one board: the cards in order, who played each, who won
	each trick, and a claim if one ended the play.  It checks no
	legality; each card is credited to next(). **/
public class Playing {
   private Contract contract;
   private Vector cards = new Vector();	// the Cards in play order
   private Vector players = new Vector();	// the Direction of each Card
   private Vector winners = new Vector();	// the winner of each trick
   private Direction next;
   private Deal deal;
   private int nsTricks, ewTricks;
   private boolean claimed;

   // -----------------------------------------------------------------------
   // | Play |
   // -----------------------------------------------------------------------

   // Record a Card for the player whose turn it is
   public synchronized void play(Card c) {
     cards.addElement(c);
     players.addElement(next);
     if (cards.size() % 4 != 0) {
       next = next.LHO();
       return;
     }
     // the trick is complete: the highest trump wins, else the highest
     // card of the suit led, and the winner leads next
     int first = cards.size() - 4;
     int best = first;
     char trumps = contract.trumps();
     for (int i = first + 1; i < cards.size(); i++) {
       Card b = (Card) cards.elementAt(best);
       Card n = (Card) cards.elementAt(i);
       if (n.suit() == b.suit() ? n.compareTo(b) > 0 : n.suit() == trumps)
         best = i;
     }
     next = (Direction) players.elementAt(best);
     winners.addElement(next);
     if (next.isNS()) nsTricks++; else ewTricks++;
   }

   // Take back the last Card (and any claim); false if there is none
   public synchronized boolean undo() {
     if (cards.isEmpty()) {
       debug("undo(): nothing to undo?!");
       return false;
     }
     Vector old = cards;
     reset();
     for (int i = 0; i < old.size() - 1; i++)
       play((Card) old.elementAt(i));
     return true;
   }

   // End the play: d's side finishes with the claimed total, or with
   // all the remaining tricks; the other side gets the rest
   public synchronized void claim(Claim c, Direction d) {
     int left = tricksLeft();
     int total = c.all() ? (d.isNS() ? nsTricks : ewTricks) + left
       : c.totalTricks();
     if (d.isNS()) {
       ewTricks = 13 - total;
       nsTricks = total;
     } else {
       nsTricks = 13 - total;
       ewTricks = total;
     }
     claimed = true;
   }

   public void claim(Claim c) {
     claim(c, next());
   }

   public synchronized void deal(Deal d) {
     deal = d;
   }

   // -----------------------------------------------------------------------
   // | Status queries |
   // -----------------------------------------------------------------------

   public Contract contract() {
     return contract;
   }

   public synchronized Direction next() {
     return next;
   }

   public synchronized boolean isDone() {
     return cards.size() == 52 || claimed || contract.isPassout();
   }

   // Tricks begun, the current one included
   public synchronized int numTricks() {
     return (cards.size() + 3) / 4;
   }

   public synchronized int tricksLeft() {
     return isDone() ? 0 : 13 - winners.size();
   }

   public synchronized int nsTricks() {
     return nsTricks;
   }

   public synchronized int ewTricks() {
     return ewTricks;
   }

   public synchronized Enumeration getCards() {
     return ((Vector) cards.clone()).elements();
   }

   // One seat's Cards, in trick order
   public synchronized Enumeration cardsPlayedBy(Direction d) {
     Vector v = new Vector();
     for (int i = 0; i < cards.size(); i++)
       if (d.equals(players.elementAt(i)))
         v.addElement(cards.elementAt(i));
     return v.elements();
   }

   public synchronized Direction winnerOfTrick(int i) {
     return (Direction) winners.elementAt(i);
   }

   public synchronized Card openingLead() {
     return cards.isEmpty() ? null : (Card) cards.elementAt(0);
   }

   public synchronized Card lastPlay() {
     return cards.isEmpty() ? null : (Card) cards.lastElement();
   }

   // The last completed trick, or null
   public synchronized Trick lastTrick() {
     int n = winners.size();
     if (n == 0) return null;
     Card[] t = new Card[4];
     for (int i = 0; i < 4; i++)
       t[i] = (Card) cards.elementAt(4*(n-1) + i);
     return new Trick((Direction) players.elementAt(4*(n-1)), t);
   }

   // Is the current trick complete (or not begun)?
   public synchronized boolean trickDone() {
     return cards.size() % 4 == 0;
   }

   public synchronized char suitLed() {
     if (trickDone()) return 'N';
     return ((Card) cards.elementAt(cards.size() / 4 * 4)).suit();
   }

   // A seat's original 13 Cards, from the Deal if there is one
   public synchronized Hand getHand(Direction d) {
     if (deal != null) return deal.getHand(d);
     Vector v = new Vector();
     for (Enumeration e = cardsPlayedBy(d); e.hasMoreElements(); )
       v.addElement(e.nextElement());
     Card[] c = new Card[v.size()];
     v.copyInto(c);
     return new Hand(c);
   }

   // Produce a GLOG for the play, four cards a line
   public synchronized String glog() {
     StringBuffer sb = new StringBuffer();

     for (int i = 0; i < cards.size(); i++) {
       sb.append(cards.elementAt(i).toString());
       if (i % 4 == 3 || i == cards.size() - 1) {
	 sb.append("\n");
       } else {
	 sb.append(" ");
       }
     }

     return sb.toString();
   }

   // -----------------------------------------------------------------------
   // | Housekeeping |
   // -----------------------------------------------------------------------

   private void reset() {
     cards = new Vector();
     players = new Vector();
     winners = new Vector();
     next = contract.declarer().LHO();
     nsTricks = ewTricks = 0;
     claimed = false;
   }

   private void debug(String s) {
     Debug.debug("Playing: " + s);
   }

   public Playing(Contract c) {
     contract = c;
     reset();
   }
}
