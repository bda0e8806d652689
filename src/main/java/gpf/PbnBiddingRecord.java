/*
 * Builds a Bidding from a parsed PBN auction. Starting from the given dealer, it replays each call
 * of the auction in turn, turning each call's text into a Call, and exposes the result through the
 * BiddingRecord interface.
 */
package gpf;

import dradatix.Bidding;
import dradatix.Call;
import dradatix.Dealer;

import pbn.parser.pbnAuction;
import pbn.parser.pbnCall;

///////////////////////////////////////////////////////////////////////////////
//
//  PbnBiddingRecord
//  ----------------
//
//  A PbnBiddingRecord is a BiddingRecord formed from a pbnAuction
//
///////////////////////////////////////////////////////////////////////////////

class PbnBiddingRecord implements BiddingRecord
{
	//////////////////////////
	//  BiddingRecord interface
	//////////////////////////

	Bidding bidding;

	public Bidding getBidding() { return bidding; }

	//////////////////////////
	//  PbnBiddingRecord members
	//////////////////////////
	
	public PbnBiddingRecord(Dealer theDealer,pbnAuction a)
	{
		bidding=new Bidding(theDealer);
		
		pbnCall calls[]=a.getCalls();
		for(int i=0;i<calls.length;i++)
		{
			// Calls are applied in auction order, since the bidding grows one call at a time from
			// the dealer.
			bidding.bid(new Call(calls[i].getCall()));
		}
	}
}
