/*
 * Rebuilds a played deal from a string with one letter per card, and ends an incomplete play with
 * a claim.
 */
package gpf;

import dradatix.Card;
import dradatix.Claim;
import dradatix.Contract;
import dradatix.Playing;

class OkPlayingRecord extends StringPlayingRecord {
    void makePlaying() {

	playing = new Playing(contract);
	for (int i = 0; i < str.length(); i++) {
	    // a-z are the cards 0-25 (clubs, then diamonds), A-Z the cards 26-51 (hearts, then spades)
	    int k = str.charAt(i);
	    // Example: 'c' gives card 2, and 'B' gives card 27.
	    if (Character.isUpperCase((char) k))
		k = (k - 'A' + 26);
	    else
		k = (k - 'a');
	    playing.play(new Card(k));
	}
	// A full 52-card play needs no claim; otherwise the side on lead claims its tricks, nsTricks
	// for North-South or 13-nsTricks for East-West.
	if (str.length() == 52)
	    ;
	else if (playing.next().isNS())
	    playing.claim(new Claim(nsTricks));
	else
	    playing.claim(new Claim(13-nsTricks));
    }
    
    OkPlayingRecord(Contract contract_, String str_, int nsTricks_) {
	super(contract_, str_, nsTricks_);
    } 
}
