package gpf;

import dradatix.Bidding;

///////////////////////////////////////////////////////////////////////////////
//
//  BiddingRecord
//  -------------
//
//  The recorded auction of a board; the bidding sibling of PlayingRecord.
//
///////////////////////////////////////////////////////////////////////////////

interface BiddingRecord
{
	/**
	 * The recorded auction, or null if there is none (yet).
	 */
	public Bidding getBidding();
}
