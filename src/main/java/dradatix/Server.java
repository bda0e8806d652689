package dradatix;

/** A connection to a table: the player hands its Events to it. **/
public abstract class Server
{
    /** Hand an Event from the player to the table. */
    public abstract void add(Event e);

    /** Chat to everyone at the table. */
    public abstract void sayAll(String s);
}
