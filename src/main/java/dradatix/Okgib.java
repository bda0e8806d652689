/*
 * Starts one GIB player shared by several Okttys, one per username and seat pair from the
 * arguments, logging each in and either serving or joining the table. reset() rebuilds the GIB
 * once every connection has asked for it, re-registering each Oktty with the new player before
 * waking them all.
 */
package dradatix;

import java.io.IOException;

/** Run the GIB implementation, one instance for multiple tables. */
public class Okgib extends Dradatix
{
	Gib gib;
	String[] usernames;
	Direction[] directions;
	Oktty[] okttys;
	int resetsReceived = 0;

	public boolean reset()
	{
		resetsReceived++;
		// Only every okttys.length-th call rebuilds; with 3 connections, calls 3, 6 and 9 reset
		// and the others return false.
		if (resetsReceived % okttys.length == 0) {
			Debug.debug("resetting the GIB");
			gib.stop();
			gib = new Gib();
			for (int i = 0; i < okttys.length; i++) {
				gib.addServer(okttys[i],
							  directions[i]);
				okttys[i].setPlayer(gib);
			}
			for (int i = 0; i < okttys.length; i++) {
				okttys[i].wakeUp();
			}
			return true;
		}
		Debug.debug("not resetting the GIB");
		return false;
	}

	private static void usage()
	{
		System.err.println
			("Usage: java Okgib [username direction]... [table]");
		System.exit(1);
	}

	public Okgib(String[] args) throws IOException
	{
		if (args.length < 2)
			usage();
		
		/* pass "MP" or "matchpoints" as 1st arg to get MP mode */
		if (args[0].equalsIgnoreCase("MP")
			|| args[0].regionMatches(true, 0, "matchpoints", 0, 10)) {
			Global.matchpoints = true;
			String[] tempargs = new String[args.length - 1];
			System.arraycopy(args, 1, tempargs, 0, (args.length - 1));
			args = tempargs;
		}

		gib = new Gib();
		String table;
		// An odd count leaves a trailing table name, otherwise the first username is the table;
		// e.g. "u1 N u2 S tbl" gives n = 2 and table tbl.
		if (args.length % 2 == 1)
			table = args[args.length - 1];
		else
			table = args[0];

		int n = args.length / 2;

		String[] usernames = new String[n];
		directions = new Direction[n];
		okttys = new Oktty[n];
		for (int i = 0; i < n; i++) {
			usernames[i] = args[2 * i];
			directions[i] = new Direction(args[2 * i + 1]);
			okttys[i] = new Oktty(this,
								  Thread.currentThread());
			gib.addServer(okttys[i],
						  directions[i]);
		}
		for (int i = 0; i < n; i++) {
			String username = usernames[i];
			Direction direction = directions[i];
			Oktty oktty = okttys[i];

			oktty.setPlayer(gib);
			new Thread(oktty).start();
			oktty.login(username, "gibberish");
			// The account whose name equals the table hosts it; the others join.
			if (table.equals(username))
				oktty.serve(direction);
			else
				oktty.join(table, direction);
		}
	}
}
