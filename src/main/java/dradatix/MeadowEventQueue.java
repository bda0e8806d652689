/*
 * Buffers events arriving from table servers and feeds them to the Meadow engine as text commands.
 * addEvent filters each event and queues it with its server. The thread started by the constructor
 * runs run(), which scans a snapshot of the queue, handles the first event it can, removes it and
 * starts over, sleeping 250 ms when nothing was handled. Each handler writes one command through
 * MeadowProcess.write and returns false when the write fails, which leaves the event queued for
 * the next pass. A BoardID starts a new board once every server is ready, and purges that server's
 * older events.
 */
package dradatix;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Meadow-specific queue that holds Events until they can be
 * passed on to the engine.
 */
class MeadowEventQueue implements Runnable
{
	/**
	 * Shared between addEvent callers and the run thread; holds ServerEvent entries in arrival
	 * order.
	 */
	ServerEventQueue queue;
	ServerList serverList;
	MeadowProcess meadow;
	Thread thread;

	void stop()
	{
		thread.stop();
	}

	/** Put this Event into the queue. */
	public synchronized void addEvent(Server server, Event event)
	{
		// Events from servers other than the primary are dropped, except non-dummy hands, which
		// are used for the sitting direction, and BoardIDs, which are used to detect readiness.
		if (!serverList.isPrimary(server)) {
			if (event instanceof Hand
				&& !(event instanceof Dummy))
				/* used to extract sitting direction */
				;
			else if (event instanceof BoardID)
				/* used to detect when everyone's ready to start */
				;
			else
				return;
		}
		queue.addElement(new ServerEvent(server, event));
	}

	/** Do something with the Event. */
	private synchronized boolean handle(ServerEvent event)
	{
		Server server = event.server();
		Event theEvent = event.event();
		
		// Plain Dummy, Call and Card only warn but fall through to return true, so run() removes
		// them; an unknown type returns false and stays queued.
		if (theEvent instanceof Hand
			&& !(theEvent instanceof Dummy)) {
			Hand hand = (Hand)theEvent;
			return handle(server, hand);
		} else if (theEvent instanceof BoardID) {
			BoardID boardID = (BoardID)theEvent;
			return handle(server, boardID);
		} else if (theEvent instanceof Dealer) {
			Dealer dealer = (Dealer)theEvent;
			return handle(dealer);
		} else if (theEvent instanceof Vulnerability) {
			Vulnerability vulnerability = (Vulnerability)theEvent;
			return handle(vulnerability);
		} else if (theEvent instanceof DirectedDummy) {
			DirectedDummy directedDummy = (DirectedDummy)theEvent;
			return handle(directedDummy);
		} else if (theEvent instanceof DirectedCall) {
			DirectedCall directedCall = (DirectedCall)theEvent;
			return handle(directedCall);
		} else if (theEvent instanceof DirectedCard) {
			DirectedCard directedCard = (DirectedCard)theEvent;
			return handle(directedCard);
		} else if (theEvent instanceof Undo) {
			Undo undo = (Undo)theEvent;
			return handle(undo);
		} else if (theEvent instanceof Claim) {
			Claim claim = (Claim)theEvent;
			return handle(claim);
		} else if (theEvent instanceof Deal) {
			Deal deal = (Deal)theEvent;
			return handle(deal);
		} else if (theEvent instanceof ClaimResponse) {
			ClaimResponse resp = (ClaimResponse)theEvent;
			return handle(resp);
		} else if (theEvent instanceof Dummy) {
			warn("got Dummy; need DirectedDummy");
		} else if (theEvent instanceof Call) {
			warn("got Call; need DirectedCall");
		} else if (theEvent instanceof Card) {
			warn("got Card; need DirectedCard");
		} else {
			warn("unknown event type: " + theEvent);
			return false;
		}
		return true;
	}

	/**
	 * Always returns true, so the BoardID counts as handled even before everyone is ready;
	 * everyoneReady is only asked when newBoard returns true, and only then does the engine get
	 * NEWBOARD and SIT and every server get the id.
	 */
	private boolean handle(Server server, BoardID id)
	{
		/*
		 * wait for every server to add the BoardID, then start
		 * the new board and pass the BoardID on to all servers
		 */
		if (serverList.newBoard(server, id) && serverList.everyoneReady()) {
			meadow.newBoard();
			for (Enumeration e = serverList.servers(); e.hasMoreElements();)
				((Server)e.nextElement()).add(id);
			return true;
		}
		return true;
	}

	/**
	 * Sends "HAND <direction>:<hand>" using the seat the server list holds for this server; a
	 * failed write returns false, so the hand waits in the queue.
	 */
	private boolean handle(Server server, Hand hand)
	{
		Direction dir = serverList.getDirection(server);
		if (meadow.write("HAND " + dir + ":" + hand.toString26())) {
			return true;
		}
		return false;
	}

	/**
	 * Each handler from here to Undo maps one event to one engine command (DEALER, VUL, HAND, BID,
	 * PLAY, UNDO) and returns the write result.
	 */
	private boolean handle(Dealer dealer)
	{
		if (meadow.write("DEALER " + dealer)) {
			return true;
		}
		return false;
	}

	private boolean handle(Vulnerability vulnerability)
	{
		if (meadow.write("VUL " + vulnerability)) {
			return true;
		}
		return false;
	}

	private boolean handle(DirectedDummy dummy)
	{
		if (meadow.write("HAND " + dummy.toString28())) {
			return true;
		}
		return false;
	}

	private boolean handle(DirectedCall call)
	{
		if (meadow.write("BID " + call.toLongString())) {
			return true;
		}
		return false;
	}

	private boolean handle(DirectedCard card)
	{
		if (meadow.write("PLAY " + card.toLongString())) {
			return true;
		}
		return false;
	}

	private boolean handle(Undo undo)
	{
		if (meadow.write("UNDO")) {
			return true;
		}
		return false;
	}

	/**
	 * Claims are declined: every server gets a ClaimResponse(false), and the explanation is said
	 * once through the last server enumerated; with no servers nothing is sent.
	 */
	private boolean handle(Claim claim)
	{
		ClaimResponse response = new ClaimResponse(false);
		Server server = null;
		for (Enumeration e = serverList.servers(); e.hasMoreElements();){
			server = (Server)e.nextElement();

			server.add(response);
		}
		if (server != null)
		{
			server.sayAll("Sorry, we can't process claims yet.");
		}
		return true;
	}

	/**
	 * Accepted and discarded without any engine command, as is Deal below.
	 */
	private boolean handle(ClaimResponse response)
	{
		return true;
	}


	private boolean handle(Deal deal)
	{
		return true;
	}

	/**
     * Look for things in the queue that we can do anything with.
     * It doesn't really matter in what order we do them, so this
     * is a bit quick-and-dirty.
     */
	public void run()
	{
		debug("starting run()...");
		while (true) {
			boolean found_anything = false;

			// Iterates a copy of the queue, so removals below don't disturb this loop; each
			// handled event breaks out to rescan from the front.
			for (ServerEventEnumeration i = queue.myElements();
				 i.hasMoreElements();) {
				ServerEvent event = i.nextElement();
				if (event.event() instanceof BoardID) {
					// The result is not checked, because the BoardID handler always reports true.
					handle(event);
					debug("handled BoardID: " + event.event()
						  + ", queue.size() == "
						  + queue.size());
					// Walks a fresh snapshot from the front and removes earlier events from the
					// same server until it meets this BoardID; e.g. with queue [S1 Hand, S2 Call,
					// S1 BoardID], the S1 Hand is removed and the S2 Call kept.
					ServerEventEnumeration eventsLeft
						= queue.myElements();
					while (eventsLeft.hasMoreElements()) {
						ServerEvent leftEvent = eventsLeft.nextElement();
						// ServerEvent.equals compares both server and event, so this stops at the
						// BoardID being handled.
						if (leftEvent.equals(event)) {
							// we're done trashing old BoardIDs
							debug("found the BoardID again");
							break;
						} else if (leftEvent.server()
								   .equals(event.server())) {
							debug("ditched " + leftEvent.event());
							queue.removeElement(leftEvent);
						} else {
							debug("kept " + leftEvent.event());
						}
					}
					debug("after purging, queue.size() == "
						  + queue.size());
					debug("remaining queue members:");
					// The snapshot resumes after the BoardID, so these are the events queued
					// behind it.
					while (eventsLeft.hasMoreElements()) {
						ServerEvent leftEvent = eventsLeft.nextElement();
						debug("  " + leftEvent.event());
					}
					queue.removeElement(event);
					found_anything = true;
					break;
				} else if (handle(event)) {
					debug("handled " + event.event());
					queue.removeElement(event);
					found_anything = true;
					break;
				}
			}
			// Sleeps only on an idle pass; after a handled event the scan restarts at once.
			if (!found_anything) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	private void debug(String s)
	{
		Debug.debug("MeadowEventQueue: " + s);
	}

	private void warn(String s)
	{
		Debug.warn("MeadowEventQueue: " + s);
	}

	/**
	 * Fields are set before thread.start(), because run() uses them right away.
	 */
	MeadowEventQueue(ServerList sl, MeadowProcess m)
	{
		super();

		queue = new ServerEventQueue();
		serverList = sl;
		meadow = m;
		thread = new Thread(this);
		thread.start();
	}

	private class ServerEvent
	{
		private Server server;
		private Event event;

		Server server() { return server; }
		Event event() { return event; }
		/**
		 * This overloads rather than overrides Object.equals; run() gets it because its arguments
		 * are typed ServerEvent.
		 */
		boolean equals(ServerEvent other)
		{
			return (this.server().equals(other.server())
					&& this.event().equals(other.event()));
		}

		ServerEvent(Server server, Event event)
		{
			this.server = server;
			this.event = event;
		}
	}

	private class ServerEventQueue extends Vector
	{
		ServerEventEnumeration myElements()
		{
			return new ServerEventEnumeration(this);
		}

		ServerEventQueue()
		{
			super();
		}
	}

	/**
	 * Iterates a fixed array copied from the queue at construction, so later additions or removals
	 * are not seen.
	 */
	private class ServerEventEnumeration
	{
		ServerEvent[] events;
		int index;

		public boolean hasMoreElements()
		{
			return index < events.length;
		}

		public ServerEvent nextElement()
		{
			ServerEvent result = events[index];
			index++;
			return result;
		}

		ServerEventEnumeration(ServerEventQueue queue)
		{
			super();

			events = new ServerEvent[queue.size()];
			queue.copyInto(events);
			index = 0;
		}
	}
}
