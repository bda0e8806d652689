package gpf;

import dradatix.Playing;

/** Silly PlayingRecord that just returns what its told when asked.
 */
class TrivialPlayingRecord implements PlayingRecord {
    /** Playing we're holding. */
    Playing playing;

    /** Returns the number of tricks N/S took/will take. */
    public int nsTricks() { return playing.nsTricks(); }

    /** Returns the wrapped playing. */
    public Playing getPlaying() { return playing; }

    /**
     * Stores the given playing; nsTricks delegates to it, so a null playing fails only there.
     */
    TrivialPlayingRecord(Playing p) {
        playing = p;
    }
}
