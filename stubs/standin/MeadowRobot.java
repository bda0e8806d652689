package standin;

/*
 * Stand-in for the start of the Meadow robot: dradatix.Main always starts the engine robot (its
 * build switch), so this starts dradatix.Okmeadow from the command line instead, as
 * new Okmeadow(new String[] {user, dir[, table]}).  The engine behind it is the DDE stand-in in
 * stubs/com/neva/.
 *
 *   java -Djdk.net.hosts.file=stubs/hosts -cp target/classes standin.MeadowRobot mead1 N [table]
 */
public class MeadowRobot {
    public static void main(String[] args) throws java.io.IOException {
        new dradatix.Okmeadow(args);
    }
}
