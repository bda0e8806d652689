package dradatix;

import java.util.Enumeration;
import java.util.Vector;

/** The Servers a Player sits at, each with its seat, and the BoardID
	each has reached.  The first Server added is the primary one. **/
public class ServerList
{
    private Vector servers = new Vector();
    private Vector directions = new Vector();
    private Vector boardIDs = new Vector();

    public synchronized void addServer(Server s, Direction d)
    {
        servers.addElement(s);
        directions.addElement(d);
        boardIDs.addElement(null);
    }

    /** The Server at d, or null.  In GPF mode the one Server takes
	every seat the engine plays. **/
    public synchronized Server getServer(Direction d)
    {
        int i = directions.indexOf(d);
        if (i < 0 && Config.GIB_GPF && !servers.isEmpty())
            i = 0;
        return i < 0 ? null : (Server) servers.elementAt(i);
    }

    public synchronized Direction getDirection(Server s)
    {
        int i = servers.indexOf(s);
        return i < 0 ? null : (Direction) directions.elementAt(i);
    }

    public synchronized Enumeration servers()
    {
        return ((Vector) servers.clone()).elements();
    }

    public synchronized Enumeration directions()
    {
        return ((Vector) directions.clone()).elements();
    }

    public synchronized boolean isPrimary(Server s)
    {
        return !servers.isEmpty() && servers.elementAt(0) == s;
    }

    /** Record that s reached id; false if it had it already. */
    public synchronized boolean newBoard(Server s, BoardID id)
    {
        int i = servers.indexOf(s);
        if (i < 0 || id.equals(boardIDs.elementAt(i)))
            return false;
        boardIDs.setElementAt(id, i);
        return true;
    }

    /** Has every Server reached the same BoardID? */
    public synchronized boolean everyoneReady()
    {
        Object id = boardIDs.elementAt(0);
        for (int i = 0; i < boardIDs.size(); i++)
            if (id == null || !id.equals(boardIDs.elementAt(i)))
                return false;
        return true;
    }
}
