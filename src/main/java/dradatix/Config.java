package dradatix;

/** The Config class provides a central location for retrieving 
  * parameters about the system.         <P>
  * <b> NB PRODUCTION flag should be set to 'true' for RELEASES.</b>
  */

public class Config {

    /** Set LOUD to 'true' when running interactively, to 'false' when
      * making batches of runs (e.g. for comparison).
      */

    public final static boolean LOUD = true;

    /** When running in production mode different settings are use to
      * to when running a test.
      */

    public final static boolean PRODUCTION = true;

    /** Display debugging info? */

    public final static boolean DEBUG = true;

    /** Turn off all tty output? */

    public static boolean NO_OUTPUT = false;

    /** Trial running slowly to watch the machinery */

    public final static boolean SLOW = !Config.PRODUCTION;

    /** Connect to an external engine through jni */
    public final static boolean JNI = false;

    /** How long to wait for engine commands to finish.  In milliseconds.  */

    public final static int TIMEOUT = PRODUCTION ? 30000 : 10000;

    /** How long without seeing human activity before quitting a session */

    public final static int PATIENCE = PRODUCTION ? 60000 : 60000;

    // -----------------------------------------------------------------
    /** The hostname of okttyd. */

    public final static String OKTTY_HOST = PRODUCTION ?
        "tty.okbridge.com" :
        "tty.okbridge.com";

    /** Default port to use for talking to the okbridge / simbridge server.
      */

    public final static int OKTTY_PORT = 9000;

    // -----------------------------------------------------------------
    /** How often to check the global lobby (millisecs) */

    public final static int LOBBY_INTERVAL = PRODUCTION ?
    30*60*1000 : 1*60*1000;

    // -----------------------------------------------------------------
    /** For production, set twiddles to YOUR values (e.g. initials) */

    public final static String PLAYER_NAME =
    PRODUCTION ? "GIB" : "Test";
    /**
     * PRODUCTION is true, so the "GIB" name and the GIB table note are used.
     */
    public final static String TABLE_NOTE =
    PRODUCTION ? "GIB demonstration table" : "Demonstration table";

    // -----------------------------------------------------------------
    /** Preferred uptime of DRADATIX: 4 hours. */
    public final static long PREFERRED_UPTIME = PRODUCTION ?
        4*60*60*1000L : 10*60*1000L;

    // -----------------------------------------------------------------
    /** DDE switches for chief */

    public final static String DDE_SERVICE = "DRADATIX";
    public final static String DDE_TOPIC = "BID";
    public final static String DDE_HOTITEM = "BID";

    // -----------------------------------------------------------------
    // GIB engine settings

    public static String GIB_COMMAND = "bridge -j -sc -T 60";
    public static String GIB_DD_COMMAND = "bridge -vd";
    
    /**
     * Trace logging and glog logging follow PRODUCTION by default. configureForGPF turns both off.
     */
    public static boolean GIB_TRACE_LOGGING = PRODUCTION;
    public static String GIB_TRACE_DIRECTORY = "/local/gib-logs/traces";

    public static boolean GIB_GLOGGING = PRODUCTION;
    public static String GIB_GLOG_DIRECTORY = "/local/gib-logs/glogs";
 
    public static boolean GIB_HANDRECORDS = false;
        
    /**
     * Only configureForGPF sets this flag.
     */
    public static boolean GIB_GPF = false;

    /**
     * This rewrites static settings for the whole process and resets GIB_COMMAND rather than
     * appending to it.
     */
    public static void configureForGPF()
    {
        GIB_COMMAND = "bridge -juscFH";
        GIB_TRACE_LOGGING = false;
        GIB_GLOGGING = false;
        GIB_HANDRECORDS = true;
        GIB_GPF = true;
        NO_OUTPUT = false;
    }

    public static void configureForGPF(int who, int nboard, 
                    int timelimit, String name)
    {
        // Resetting first means repeated calls do not pile up suffixes.
        configureForGPF();
        // The suffix joins the switch group with no space. For example, who=1, nboard=8,
        // timelimit=60 and name "x" give "bridge -juscFHKTY 1 8 60 x".
        GIB_COMMAND += "KTY " + who + " " + nboard + " " +
            timelimit + " " + name;
    }
        
    public static void configureForGPFImps(int who, String name)
    {
        // This differs from the overload above only in the letters appended and the omitted board
        // count and time limit.
        configureForGPF();
        GIB_COMMAND += "ITY " + who + " " + name;
    }

    public static void configureForGPFMatchpoints(int who, String name)
    {
        configureForGPF();
        GIB_COMMAND += "JTY " + who + " " + name;
    }

    // -----------------------------------------------------------------

    public final static String LOG_DIRECTORY =
        "/local/gib-logs"; 

    /**
     * The path is fixed and absolute, the same in production and test.
     */
    public final static String CC_FILE = "/local/gib.cc";

    // -----------------------------------------------------------------

}
