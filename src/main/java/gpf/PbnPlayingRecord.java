/*
 * Replays a PBN play section into a Playing, with an optional fixed trick count for North-South.
 */
package gpf;

import dradatix.Card;
import dradatix.Contract;
import dradatix.Playing;

import pbn.parser.pbnCard;
import pbn.parser.pbnPlay;

class PbnPlayingRecord implements PlayingRecord {
    Playing playing;
    /**
     * A value of -1 means unset; nsTricks() then counts tricks from the replayed play.
     */
    int nsTricks = -1;

    public Playing getPlaying() {
	return playing;
    }

    public int nsTricks() {
	if (nsTricks >= 0)
	    return nsTricks;
	else
	    return playing.nsTricks();
    }
    

    public PbnPlayingRecord(Contract contract, pbnPlay pbnPlay, int nsTricks_) {
	this(contract, pbnPlay);
	nsTricks = nsTricks_;
    }

    public PbnPlayingRecord(Contract contract, pbnPlay pbnPlay) {
	int lhoInt = contract.declarer().LHO().toInt();
	playing = new Playing(contract);
	if (pbnPlay != null) {
	    pbnCard cards[][] = pbnPlay.getTricks();
	    for (int i = 0; i < cards.length; i++) {
		for (int j = 0; j < 4; j++) {
		    // column of the next player, counted from the declarer's LHO
		    int k = (playing.next().toInt() - lhoInt + 4) % 4;
		    // Missing cards are skipped rather than played.
		    if (cards[i][k]!= null) {
			playing.play(new Card(cards[i][k].getCard()));
		    }
		}
	    }
	} 
    }
}
