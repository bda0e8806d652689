/*
 * Connects one Meadow player to one table through a single Oktty; the table defaults to the
 * username, in which case this account serves rather than joins.
 */
package dradatix;

import java.io.IOException;

/** Run the Meadow implementation, one instance per table. */
public class Okmeadow extends Dradatix
{
	Meadow meadow;
	String username;
	Direction direction;
	Oktty oktty;

	/**
	 * Always true, since board changes arrive as BoardIDs handled inside Meadow.
	 */
	public boolean reset()
	{
			// do nothing, Meadow handles BoardIDs
			return true;
	}

	private static void usage()
	{
		System.err.println
			("Usage: java Okmeadow username direction [table]");
	   	System.exit(1);
	}

	public Okmeadow(String[] args) throws IOException
	{
		if (args.length < 2 || args.length > 3)
			usage();

		username = args[0];
		direction = new Direction(args[1]);

		String table;
		if (args.length == 3)
			table = args[2];
		else
			table = args[0];

		meadow = new Meadow();
		oktty = new Oktty(this,
						  Thread.currentThread());
		// The Oktty is registered with Meadow before its player is set and its thread started.
		meadow.addServer(oktty, direction);
		oktty.setPlayer(meadow);
		new Thread(oktty).start();
		oktty.login(username, "gibberish");
		if (table.equals(username))
			oktty.serve(direction);
		else
			oktty.join(table, direction);
	}
}
