/*
 * Wraps a command string; toString returns it unchanged and equals compares commands by that text.
 */
package dradatix;

public class Command implements Event {
    String command;

    public String toString()
    {
        return command;
    }

    public boolean equals(Command c)
    {
        if (c == null) return false;
        return toString().equals(c.toString());
    }

    public Command(String s)
    {
        command = s;
    }
}
