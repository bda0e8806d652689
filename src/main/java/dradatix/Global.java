/*
 * Process-wide matchpoint flag; when set, newBoard passes -J to GIB.
 */
package dradatix;

public class Global {
    public static boolean matchpoints = false ;

}
