package gpf;

import dradatix.Bidding;

/** Silly BiddingRecord that just returns what its told when asked. 
*/
class TrivialBiddingRecord implements BiddingRecord {
    /** The bidding we're holding. */
    Bidding bidding;

    /** Returns the wrapped bidding. */
    public Bidding getBidding() { return bidding; }

    /**
     * Stores the given bidding as is; getBidding returns this same reference.
     */
    TrivialBiddingRecord(Bidding b) {
        bidding = b;
    }
}
