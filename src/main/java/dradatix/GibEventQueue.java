/*
 * Feeds a bridge-playing process, GibProcess, with events reported by game servers, one at a time
 * and only when that process is ready for them. Servers call addEvent, which filters events and
 * appends them to a shared queue. A worker thread, started by the constructor, repeatedly copies
 * the queue and tries each event in order. The first event whose handler returns true is removed,
 * and the pass starts over. An event whose handler returns false stays queued and is retried on a
 * later pass, after a 100 ms sleep if nothing in the pass succeeded.
 */
package dradatix;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class GibEventQueue implements Runnable
{
    /**
     * Shared between server threads, which append through addEvent, and the worker thread, which
     * removes events; all of these go through Vector's synchronized methods.
     */
    ServerEventQueue queue;
    ServerList serverList;
    /**
     * Tracks which prompt the process is waiting on and what it has already been told or has just
     * done. Most handlers check it before writing and update it after a successful write.
     */
    GibState state;
    /**
     * Handlers write to it only inside run's synchronized (gib) block.
     */
    GibProcess gib;
    /**
     * Started as soon as the constructor finishes and runs run() forever; stop() is the only way
     * it ends.
     */
    Thread thread;

    void stop()
    {
        thread.stop();
    }

    /**
     * The primary server supplies every event type. Other servers only contribute BoardIDs and
     * non-Dummy Hands, so each seat's hand can come from the server that holds it, and every
     * server can signal a new board.
     */
    public void addEvent(Server server, Direction dir, Event event)
    {
        if (serverList.isPrimary(server)
            || (event instanceof Hand && !(event instanceof Dummy))
            || event instanceof BoardID)
        {
            queue.addElement(new ServerEvent(server, dir, event));
        }
    }

    /**
     * Takes the direction from the server list at enqueue time, so a later reassignment does not
     * change events already queued.
     */
    public void addEvent(Server server, Event event)
    {
        addEvent(server, serverList.getDirection(server), event);
    }

    /**
     * Returns true when the event is consumed and may be dropped, and false when it must wait for
     * a later pass. The first test leaves Dummy out so that Dummy events reach their own handler.
     * Unknown types return false, so they stay queued and are warned about on each pass.
     */
    private boolean handle(ServerEvent ev)
    {
        Event event = ev.event();
        if (event instanceof Hand && !(event instanceof Dummy))
            return handle(ev.direction(), (Hand)event);
        else if (event instanceof BoardID)
            return handle(ev.server(), (BoardID)event);
        else if (event instanceof Dealer)
            return handle((Dealer)event);
        else if (event instanceof Vulnerability)
            return handle((Vulnerability)event);
        else if (event instanceof Dummy)
            return handle((Dummy)event);
        else if (event instanceof Call)
            return handle((Call)event);
        else if (event instanceof Card)
            return handle((Card)event);
        else if (event instanceof Undo)
            return handle((Undo)event);
        else if (event instanceof Claim)
            return handle((Claim)event);
        else if (event instanceof Deal)
            return handle((Deal)event);
        else if (event instanceof ClaimResponse)
            return handle((ClaimResponse)event);
        else if (event instanceof HintRequest)
            return handle((HintRequest)event);
        else if (event instanceof Continue)
            return handle((Continue)event);
        else if (event instanceof Command)
            return handle((Command)event);
        else
        {
            warn("unknown event type: " + event);
            return false;
        }
    }

    private boolean handle(Server self, BoardID brd)
    {
        // The process starts the board only once this server has reported the BoardID and the list
        // says every server is ready. Otherwise the BoardID is just noted and the call still
        // returns true.
        if (serverList.newBoard(self, brd) && serverList.everyoneReady())
        {
            try { gib.newBoard(brd); }
            catch (IOException e)
            {
                warn("caught IOException in handle(BoardID)");
                return false;
            }
            state.newBoard();
            Enumeration myServers = serverList.servers();
            while (myServers.hasMoreElements())
            {
                Server thisServer = (Server)myServers.nextElement();
                // Echoes the BoardID to every server, not only to the one that sent it.
                thisServer.add(brd);
            }
            return true;
        }
        else return true;
    }

    private boolean handle(Direction dir, Hand hand)
    {
        // In hand-record mode every event is written straight through with no prompt checks, and
        // most handlers then return true whether the write worked or not.
        if (!Config.GIB_HANDRECORDS)
        {
            // A hand already recorded for this seat is an echo of one sent earlier, so it is
            // dropped instead of being retried forever.
            if (state.iHold(hand, dir))
            {
                debug("discarding redundant Hand event: " + hand);
                return true;
            }
            else if (state.expectingHand() && state.getDirectionPrompt().equals(dir)
                && gib.write(hand.toString()))
            {
                state.answeredPrompt();
                state.setHand(hand, dir);
                return true;
            }
            else return false;
        }
        else
        {
            gib.write(hand.toString());
            return true;
        }
    }

    private boolean handle(Dealer dealer)
    {
        if (!Config.GIB_HANDRECORDS)
        {
            // Sends only the first character of the dealer's text in answer to the dealer prompt.
            if (state.expectingDealer() && gib.write(dealer.toString().substring(0, 1)))
            {
                state.answeredPrompt();
                return true;
            }
            else return false;
        }
        else
        {
            gib.write(dealer.toString());
            return true;
        }
    }

    private boolean handle(Vulnerability vul)
    {
        if (!Config.GIB_HANDRECORDS)
        {
            if (state.expectingVulnerability() && gib.write(vul.toString()))
            {
                state.answeredPrompt();
                return true;
            }
            else return false;
        }
        else return gib.write(vul.toString());
    }

    private boolean handle(Call call)
    {
        if (!Config.GIB_HANDRECORDS)
        {
            // A call the process itself just made comes back from the server as an event; it is
            // consumed without being written back.
            if (state.iJustBid(call))
                return true;
            else if (state.expectingCall() && gib.write(call.toString()))
            {
                state.answeredPrompt();
                return true;
            }
            else return false;
        }
        else return gib.write(call.toString());
    }

    private boolean handle(Card card)
    {
        if (!Config.GIB_HANDRECORDS)
        {
            // Same echo suppression as for calls, applied to the process's own card plays.
            if (state.iJustPlayed(card))
                return true;
            else if (state.expectingPlay() && gib.write(card.toString()))
            {
                state.answeredPrompt();
                return true;
            }
            else return false;
        }
        else return gib.write(card.toString());
    }

    private boolean handle(Undo undo)
    {
        if (!Config.GIB_HANDRECORDS)
        {
            // An undo is written as "!" and only while a call or play is awaited. The queued
            // actions in state are cleared because they no longer match the rewound auction or
            // play.
            if ((state.expectingCall() || state.expectingPlay()) && gib.write("!"))
            {
                state.answeredPrompt();
                state.clearActionQueue();
                return true;
            }
            else return false;
        }
        else return gib.write("!");
    }

    private boolean handle(Dummy dummy)
    {
        if (state.expectingDummy() && gib.write(dummy.toString()))
        {
            state.answeredPrompt();
            return true;
        }
        else return false;
    }

    private boolean handle(Claim claim)
    {
        if (state.expectingPlay())
        {
            // A claim of all remaining tricks is sent as "x", and a claim of n tricks as "x"
            // followed by n, so a claim of 3 becomes "x3".
            if (claim.all())
            {
                if (gib.write("x"))
                {
                    state.answeredPrompt();
                    return true;
                }
                else return false;
            }
            else if (claim.numTricks() > 0)
            {
                if (gib.write("x" + claim.numTricks()))
                {
                    state.answeredPrompt();
                    return true;
                }
                else return false;
            }
            else
            {
                // Any other claim is refused. A negative ClaimResponse goes to every server, and
                // the apology is announced once through the last server enumerated; returning true
                // drops the claim.
                debug("rejecting partial claim");
                ClaimResponse response = new ClaimResponse(false);
                Server server = null;
                Enumeration myServers = serverList.servers();
                while (myServers.hasMoreElements())
                {
                    server = (Server)myServers.nextElement();
                    server.add(response);
                }
                if (server != null)
                {
                    server.sayAll(
                        "Sorry, we can only process claims of all remaining tricks.");
                }
                return true;
            }
        }
        else return false;
    }

    private boolean handle(Deal deal)
    {
        // Answers a hand prompt from a full deal by taking only the prompted seat's hand.
        if (state.expectingHand())
        {
            Direction dir = state.getDirectionPrompt();
            Hand hand;
            // If the deal has no hand for that seat, the event stays queued and is retried on
            // later passes.
            try { hand = deal.getHand(dir); }
            catch (IllegalArgumentException ex)
            {
                // UNDONE: handle IllegalArgumentException
                return false;
            }
            if (state.iHold(hand, dir))
            {
                debug("discarding Deal event from last board");
                return true;
            }
            else if (gib.write(hand.toString()))
            {
                state.answeredPrompt();
                return true;
            }
            else return false;
        }
        else return false;        
    }

    private boolean handle(ClaimResponse response)
    {
        // A response that arrives when none is awaited is dropped (true) rather than held.
        if (state.expectingClaimResponse())
        {
            if (gib.write(response.toString()))
            {
                state.answeredPrompt();
                return true;
            }
            else return false;
        }
        else return true;
    }

    private boolean handle(HintRequest request)
    {
        // Hints, continues and commands are written unconditionally and always consumed, even if
        // the write fails.
        gib.write(request.toString());
        return true;
    }

    private boolean handle(Continue cnt)
    {
        gib.write(cnt.toString());
        return true;
    }

    private boolean handle(Command command)
    {
        gib.write(command.toString());
        return true;
    }

    public void run()
    {
        debug("starting run()...");
        while (true)
        {
            boolean handled = false;
            // Works on a snapshot, so events added during the pass wait for the next pass.
            // Removing events from the live queue does not disturb this enumeration.
            ServerEventEnumeration myElems = queue.myElements();
            // No prompt from GIB is read during a pass, so a prompt that comes mid-pass can't
            // let a later event be answered ahead of an earlier one.
            synchronized (gib)
            {
                while (myElems.hasMoreElements())
                {
                    ServerEvent ev = myElems.nextElement();
                    // A BoardID is removed after its handler runs whatever that handler returns,
                    // so it is never retried.
                    if (ev.event() instanceof BoardID)
                    {
                        handle(ev);
                        debug("handled BoardID: " + ev.event()
                            + ", queue.size() == " + queue.size());
                        // drop this server's events queued ahead of the BoardID
                        ServerEventEnumeration myElems2 = queue.myElements();
                        while (myElems2.hasMoreElements())
                        {
                            ServerEvent ev2 = myElems2.nextElement();
                            // Uses the field-by-field overload, so the scan stops at the first
                            // queued event equal to this BoardID. Events after it, and other
                            // servers' events, are kept.
                            if (ev2.equals(ev))
                            {
                                debug("found the BoardID again");
                                break;
                            }
                            else if (ev2.server().equals(ev.server()))
                            {
                                debug("ditched " + ev2.event());
                                queue.removeElement(ev2);
                            }
                            else debug("kept " + ev2.event());
                        }

                        debug("after purging, queue.size() == " + queue.size());
                        debug("remaining queue members:");
                        // Continues the same enumeration, listing only the snapshot entries after
                        // the BoardID.
                        while (myElems2.hasMoreElements())
                        {
                            ServerEvent ev2 = myElems2.nextElement();
                            debug("  " + ev2.event());
                        }
                        queue.removeElement(ev);
                        handled = true;
                        // Every successful step restarts from the front of a fresh snapshot, which
                        // keeps events in order: a later event never goes ahead of an earlier one
                        // that has just become acceptable.
                        break;
                    }
                    if (handle(ev))
                    {
                        debug("handled " + ev.event());
                        queue.removeElement(ev);
                        handled = true;
                        break;
                    }
                    else
                    {
                        debug("failed to handle " + ev.event()
                            + ", queue size is " + queue.size());
                    }
                }
            }
            // The pause happens only when no event could be handled, so a backlog of ready events
            // is drained without delay.
            if (!handled)
            {
                try { Thread.sleep(100); }
                catch (InterruptedException ignore) {}
            }
        }
    }

    private void debug(String s)
    {
        Debug.debug("GibEventQueue: " + s);
    }

    private void warn(String s)
    {
        Debug.warn("GibEventQueue: " + s);
    }

    private class ServerEvent
    {
        private Server server;
        private Event event;
        private Direction dir;

        Server server() { return server; }
        Event event() { return event; }
        Direction direction() { return dir; }

        /**
         * An overload, not an override of Object.equals. Vector.removeElement therefore still
         * matches by identity, while run's purge compares server, event and direction.
         */
        boolean equals(ServerEvent ev)
        {
            return server().equals(ev.server())
                 && event().equals(ev.event())
                 && direction().equals(ev.direction());
        }

        ServerEvent(Server server, Direction dir, Event event)
        {
            this.server = server;
            this.dir = dir;
            this.event = event;
        }
    }

    /**
     * Fixed-size copy of the queue, read once from front to back; it has no bounds check beyond
     * hasMoreElements.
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
            ServerEvent event = events[index];
            ++index;
            return event;
        }

        ServerEventEnumeration(ServerEventQueue queue)
        {
            // Locking the Vector, which its own synchronized methods also lock, keeps a concurrent
            // addElement from slipping in between reading the size and copying.
            synchronized (queue)
            {
                events = new ServerEvent[queue.size()];
                queue.copyInto(events);
            }
            index = 0;
        }
    }

    /**
     * Nested static class that holds its outer instance explicitly so it can create the inner
     * ServerEventEnumeration class.
     */
    private static class ServerEventQueue extends Vector
    {
        private final GibEventQueue owner;

        ServerEventEnumeration myElements()
        {
            return owner.new ServerEventEnumeration(this);
        }

        ServerEventQueue(GibEventQueue owner)
        {
            this.owner = owner;
        }
    }

    /**
     * All fields are assigned before thread.start(), so run() never sees a null queue, state or
     * process.
     */
    GibEventQueue(ServerList sl, GibState state, GibProcess gib)
    {
        queue = new ServerEventQueue(this);
        this.serverList = sl;
        this.state = state;
        this.gib = gib;
        thread = new Thread(this);
        thread.start();
    }
}
