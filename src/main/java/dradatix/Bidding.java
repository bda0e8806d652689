package dradatix;

import java.util.Vector;

public class Bidding {
   private Dealer dealer;
   private Vector bids;
   private int numPasses;	// the number of PASS bids in a row
   private Direction next;      // who's up now?
   
   // Calls still waiting for an Explanation
   private Vector unexplained;

   private final Call pass = new Call("P");
   private final Call x = new Call("X");
   private final Call xx = new Call("XX");

   // -----------------------------------------------------------------------
   // | Bid |
   // -----------------------------------------------------------------------
   //

   // Record a Call for the player whose turn it is
   public synchronized void bid(Call call) {
     // Appends without checking legality. The turn then moves to the left-hand opponent.
     bids.addElement(call);
     // Unexplained calls queue in order, and explain fills them first-in first-out.
     if (!call.hasExplanation()) unexplained.addElement(call);
     if (call.equals(pass)) {
       numPasses++;
     } else {
       numPasses = 0;
     }
     next = next.LHO();
   }

  /**
   * Hands the Explanation passed in to the first unexplained bid or returns null.
   */
  public synchronized Call explain(Explanation e) {
    Call c = null;

    if (!unexplained.isEmpty()) {
      c = (Call) unexplained.elementAt(0);
      c.setExplanation(e);
      unexplained.removeElementAt(0);
    }

    return c;
  }
      

   // -----------------------------------------------------------------------
   // | Undo |
   // -----------------------------------------------------------------------
   //

   // Undo the last Call
   public synchronized boolean undo() {
     if (bids.isEmpty()) {
       // Nothing to undo; just report failure.
       debug("undo(): nothing to undo?!"); 
       return false;
     }

     // An undone call still waiting for its Explanation leaves that queue too.
     if (!unexplained.isEmpty() && unexplained.lastElement() == bids.lastElement())
       unexplained.removeElementAt(unexplained.size() - 1);
     bids.setSize(bids.size() - 1);
     recomputeNumPasses();
     next = next.RHO();

     return true;
   }

   // The number of passes may need to change if we undo a bid.
   // Compute the new corresponding value for numPasses.
   private void recomputeNumPasses() {
     numPasses = 0;

     // Counts trailing passes. For example, 1H P P gives 2.
     for (int i = bids.size() - 1; i >= 0 && pass.equals(bids.elementAt(i));
	  i--)
       numPasses++;
   }

   // -----------------------------------------------------------------------
   // | Status queries |
   // -----------------------------------------------------------------------
   //

   // Who opened the bidding?
   public Dealer dealer() {
     return dealer;
   }

   // Who's to bid next?
   public synchronized Direction next() {
     return next;
   }

   // Is the bidding done?
   public synchronized boolean isDone() {
     // Needs three passes in a row and at least four calls. P P P is not done, while P P P P or 1C
     // P P P is.
     return numPasses >= 3 && bids.size() >= 4;
   }

   // -----------------------------------------------------------------------
   // | How are we doing? |
   // -----------------------------------------------------------------------
   //

   // Return the bid at index i.  This is a Call
   public synchronized Call getBid(int i) {
     return (Call) bids.elementAt(i);
   }

   // Look at the most recent Call
   public synchronized Call lastBid() {
     return bids.isEmpty() ? null : getBid(bids.size() - 1);
   }

   public synchronized int length() {
     return bids.size();
   }

   // Has the hand been passed out?
   public synchronized boolean passedOut() {
     return pass.equals(contract().call());
   }

   // What is the contract?
   public synchronized Contract contract() {
     boolean doubled = false;
     boolean redoubled = false;
     Call c = pass;
     Direction d = null;  

     // Find the last Call
     int i;

     // Scans back past passes, noting X and XX, to the last real bid. i ends at its index, or at
     // -1 if there is none.
     for (i = bids.size() - 1; i >= 0; i--) {
       Call b = (Call) bids.elementAt(i);
       if (b.equals(pass)) continue;
       if (b.equals(x)) {
	 doubled = true;
       } else if (b.equals(xx)) {
	 redoubled = true;
       } else {
	 c = b;
	 break;
       }
     }

     // Uses the same index-to-seat mapping as the bidder lookup below.
     Direction win = dealer.rotate(i);

     if (!c.equals(pass)) {

       if (!c.isBid()) {
         warn("contract(): impossible last bid " + c);
         return null;
       }

       // Find the first person to bid the denomination of the last bid.
       for (i = 0; i < bids.size(); i++) {
         Call b = (Call) bids.elementAt(i);
      
         if (b.isBid() && b.denom() == c.denom()) {

 	  Direction bidder = dealer.rotate(i);

	   if (bidder.equals(win) || bidder.equals(win.partner())) {
	     d = bidder;
	     break;
	   }
         }
       }
       if (d == null) {
         warn("contract(): couldn't find declarer?!");
         return null;
       }
     } else {
       // A passed-out hand gets South as its declarer.
       d = new Direction("S");
     }

     Contract cont;
     
     // An XX can only follow an X, so it is checked first.
     if (redoubled) {
        cont = new Contract(c.toString() + "-XX", d); 
     }
     else if (doubled) {
        cont = new Contract(c.toString() + "-X", d); 
     }
     else cont = new Contract(c, d);
     
     return cont;
   }

   // Produce a GLOG for this auction
   public synchronized String glog() {
     StringBuffer sb = new StringBuffer();

     for (int i = 0; i < bids.size(); i++) {
       sb.append(((Call) bids.elementAt(i)).toString());
       // Four calls per line, and a newline after the last call.
       if (i % 4 == 3 || i == bids.size() - 1) {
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
   //

   private void debug(String s) {
     Debug.debug("Bidding: " + s);
   }

   private void warn(String s) {
     Debug.warn("Bidding: " + s);
   }

   public Bidding(Dealer d) {
     dealer = d;
     bids = new Vector();
     // Stays -1 until the first call.
     numPasses = -1;	// initially not set
     next = d;
     unexplained = new Vector();
   }
}
