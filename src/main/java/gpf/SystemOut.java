package gpf;

/**
 * class for if we want to compile to not have console output
 */
 
public class SystemOut {
    /**
     * All debug and warn output goes through here, so Const.NO_OUTPUT silences it in one place.
     */
    public static void println(String s) {
        if (!Const.NO_OUTPUT)
            System.out.println(s);
    }
}
