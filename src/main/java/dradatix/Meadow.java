package dradatix;

/** Player that drives the Meadow engine over a DDE link. */
public class Meadow extends Player
{
	private ServerList serverList;
	private MeadowProcess meadow;
	private MeadowEventQueue events;

	public void addServer(Server server, Direction direction)
	{
		serverList.addServer(server, direction);
	}

	/** The version number goes in here. */
	public String version()
	{
		return "1.3.2";
	}

	/** Hand a Server-Event pair to the event handler. */
	public void addEvent(Server server, Event event)
	{
		events.addEvent(server, event);
	}

	/**
	 * The direction is not passed on; the queue looks up each server's seat in the shared
	 * ServerList.
	 */
	public void addEvent(Server server, Direction direction, Event event)
	{
		events.addEvent(server, event);
	}

	public void stop()
	{
		meadow.stop();
		events.stop();
	}

	/**
	 * The list is built first because the process and the queue share it. Both constructors start
	 * their own threads.
	 */
	public Meadow()
	{
		super();
		serverList = new ServerList();
		meadow = new MeadowProcess(serverList);
		events = new MeadowEventQueue(serverList, meadow);
	}

	private void debug(String s)
	{
		Debug.debug("Meadow: " + s);
	}

	private void warn(String s)
	{
		Debug.warn("Meadow: " + s);
	}
}
