/*
 * Defines integer codes in five groups: command codes, connection states, undocumented command
 * codes, access levels and play states. Groups reuse the same small numbers, so 1 means AM_ALERT,
 * AS_BID, SEC_DUMMY or PL_DEALER depending on which group the caller checks against. A code's
 * meaning therefore depends on context, not on its value alone.
 */
package dradatix;

/** Numeric constants used by DRADATIX.
**/
public class Constants extends Config {

    // Oktty commands
    public static final int AM_ALERT = 1;
    public static final int AM_BID = 2;
    public static final int AM_CLAIM = 3;
    public static final int AM_DEAL = 4;
    public static final int AM_PLAY = 5;
    public static final int AM_RESET = 6;
    public static final int AM_STATE = 7;
    /**
     * The command codes skip 8, going from AM_STATE at 7 straight to AM_UNDO at 9.
     */
    public static final int AM_UNDO = 9;
    public static final int AM_CC = 10;
    public static final int AM_CLAIMREQ = 11;
    public static final int AM_CLAIMRESP = 12;
    public static final int AM_ECHO = 13;
    public static final int AM_HELLO = 14;
    public static final int AM_KIBITZ = 15;
    public static final int AM_LOGIN = 16;
    public static final int AM_MESSAGE = 17;
    public static final int AM_MODE = 18;
    public static final int AM_PARTNER = 19;
    public static final int AM_PARTNERREQ = 20;
    public static final int AM_QUIT = 21;
    public static final int AM_SEAT = 22;
    public static final int AM_SPEC = 23;
    public static final int AM_TABLE = 24;
    public static final int AM_TALK = 25;
    public static final int AM_WAKEUP = 26;
    public static final int AM_SCORE = 27;

    // Connection states
    public static final int AS_BEGIN = 0;
    /**
     * Connection states run in order from 0 to 4, one value per state.
     */
    public static final int AS_BID = 1;
    public static final int AS_PLAY = 2;
    public static final int AS_SCORE = 3;
    public static final int AS_END = 4;

    // Undocumented commands
    public static final int AM_UNDOC_SCORE1 = 31; // score with player names included
    public static final int AM_UNDOC_SCORE2 = 32; // score with north-south / east-west

    //Undocumented server commands
    public static final int AM_HISTORY = 54;      // A list of available history files
    /**
     * These codes are spread out (54, 59, 61, 98, 99), so they are not a contiguous range.
     */
    public static final int AM_RESULTS = 59;      // A list of recently completed tournaments
    public static final int AM_STATS = 61;        // Returns various statistics about the server
    public static final int AM_UNDOC_ERROR = 98;  // error
    public static final int AM_UNDOC_SYNTAX_ERROR = 99;  // Bad command syntax

    // Access levels
    public static final int SEC_HAND = 0;
    /**
     * Access levels run from 0 to 5 with no gaps.
     */
    public static final int SEC_DUMMY = 1;
    public static final int SEC_ALL = 2;
    public static final int SEC_CLAIM = 3;
    public static final int SEC_SPEC = 4;
    public static final int SEC_DECL = 5;

    // Play states
    public static final int PL_DUNNO = -1;
    /**
     * -1 lies below every other play state, which run from 0 to 7.
     */
    public static final int PL_INITIAL = 0;
    /**
     * PL_HAND has the same value as PL_INITIAL, so a switch on play state cannot have a separate
     * case for each.
     */
    public static final int PL_HAND = 0;
    public static final int PL_DEALER = 1;
    public static final int PL_VUL = 2;
    public static final int PL_CALL = 3;
    public static final int PL_LEAD = 4;
    public static final int PL_DUMMY = 5;
    public static final int PL_PLAY = 6;
    public static final int PL_CLAIM = 7;
}
