/*
 * Holds one board's result as a serializable record of board id, contract, trick count, points and
 * score text, all set by the constructor.
 */
package gpf;

import java.io.Serializable;

import dradatix.BoardID;
import dradatix.Contract;

class HandScore implements Serializable {
    Contract contract;
    int      nsTricks;
    int      points;
    String   score;
    BoardID  id;
    


    /**
     * Assigns arguments without checks, so a null id, contract or score is stored as passed.
     */
    HandScore (BoardID id, Contract c, int nsTricks, int points,
		String score)
    {
	this.contract = c;
	this.nsTricks = nsTricks;
	this.points   = points;
	this.score    = score;
	this.id       = id;
    }

}
