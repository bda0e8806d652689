package dradatix;

/** Static class which provides a debug() method. **/
public class Debug {
	/** Prints out a line to standard error, unless Config.NO_OUTPUT
		is true. **/
	static void debug(String msg) {
		// NO_OUTPUT is read on every call, so changing it takes effect at once.
		if(!Config.NO_OUTPUT)
			System.err.println(msg);
	}

	/** Prints a warning out to standard error, unless Config.NO_OUTPUT
		is true. **/
	static void warn(String msg) {
		// Same check as debug; warnings are silenced too.
		if(!Config.NO_OUTPUT)
			System.err.println(msg);
	}
}
