/*
 * Holds one board's result: its board ID and score, plus either bidding and playing records or, in
 * the short form, only a contract. Accessors that read an absent record return null, or -1 for
 * nsTricks.
 */
package gpf;

import dradatix.Bidding;
import dradatix.BoardID;
import dradatix.Contract;
import dradatix.Playing;

class HandRecord {
	String[] names;
	BoardID boardID;
	int score;
	Contract contract;
	BiddingRecord br;
	PlayingRecord pr;

	void setNames(String[] s) { names = s; }
	String[] getNames() { return names; }
	BoardID getBoardID() { return boardID; }
	int getScore() { return score; }
	Bidding getBidding() {
		return (br == null ? null : br.getBidding());
	}
	Playing getPlaying() {
		return (pr == null ? null : pr.getPlaying());
	}
	int nsTricks() {
		return (pr == null ? -1 : pr.nsTricks());
	}
	Contract getContract() {
		// With no stored contract the value is taken from the bidding record, so the four-argument
		// form needs a non-null bidding record here.
		return (contract == null ? br.getBidding().contract() : contract);
	}

	HandRecord(BoardID bid, int score, BiddingRecord br, PlayingRecord pr) {
		this.boardID = bid;
		this.score = score;
		this.br = br;
		this.pr = pr;
	}

	HandRecord(BoardID bid, int score, Contract c) {
		this(bid, score, null, null);
		this.contract = c;
	}

}
