/*
 * Holds a dealer and a text form of a bidding; getBidding builds the Bidding once through the
 * subclass's makeBidding and then returns the cached one.
 */
package gpf;

import dradatix.Bidding;
import dradatix.Dealer;

abstract class StringBiddingRecord implements BiddingRecord {
    Dealer dealer;
    String str;
    Bidding bidding;
    
    public Bidding getBidding() {
        if (bidding == null)
            makeBidding();
        return bidding;
    }
    
    abstract void makeBidding();
    
    StringBiddingRecord(Dealer dealer, String str) {
        this.dealer = dealer;
        this.str = str;
    }
}
