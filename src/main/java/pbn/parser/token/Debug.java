/*
 * debug discards its message; warn prints it to standard error.
 */
package pbn.parser.token;

public class Debug {
  public static void debug(String s) { 
  }
  public static void warn(String s) { 
    System.err.println("        pbn.parser.token: "+ s);
  }
}
