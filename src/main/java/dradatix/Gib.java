/*
 * Ties one engine process and one event queue to a shared GibState and ServerList. Servers
 * register per direction, events are passed to the queue, and stop halts the process before the
 * queue. The version holder is static, so it is shared by all instances.
 */
package dradatix;

// Top-level class facilitating communication between the rest of the
// OKBridge/TTY Server and the GIB Bridge Engine.

public class Gib extends Player
{
    private static GibVersion version = new GibVersion();
    private GibState state;
    private ServerList serverList;
    private GibProcess gib;
    private GibEventQueue events;

    public void addServer(Server s, Direction dir)
    {
        serverList.addServer(s, dir);
    }

    public String version()
    {
        return version.getVersion();
    }

    public void addEvent(Server traveler, Event e)
    {
        events.addEvent(traveler, e);
    }

    public void addEvent(Server traveler, Direction direction, Event e)
    {
        events.addEvent(traveler, direction, e);
    }

    public void stop()
    {
        gib.stop();
        events.stop();
    }

    private void debug(String s)
    {
        Debug.debug("Gib: " + s);
    }
    
    private void warn(String s)
    {
        Debug.warn("Gib: " + s);
    }

    public Gib()
    {
        state = new GibState();
        serverList = new ServerList();
        // Order matters here: the process needs the state and server list, and the queue needs
        // both plus the process.
        gib = new GibProcess(serverList, state);
        events = new GibEventQueue(serverList, state, gib);
    }
}
