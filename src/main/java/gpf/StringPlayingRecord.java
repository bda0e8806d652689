/*
 * Holds a contract, a text form of the play and the north-south trick count; getPlaying builds the
 * Playing on first call through the subclass's makePlaying and caches it.
 */
package gpf;

import dradatix.Contract;
import dradatix.Playing;

abstract class StringPlayingRecord implements PlayingRecord {
    Contract contract;
    String str;
    Playing playing;
    int nsTricks;
    
    public int nsTricks() {
        return nsTricks;
    }
    
    public Playing getPlaying() {
        if (playing == null)
            makePlaying();
        return playing;
    }

    abstract void makePlaying();
    
    StringPlayingRecord(Contract contract, String str, int nsTricks) {
        this.contract = contract;
        this.str = str;
        this.nsTricks = nsTricks;
    }
}
