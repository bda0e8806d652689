package dradatix;

//---------------------------------------------------------------------------
//
// File:   dradatix/Player.java
//
// Class:  dradatix.Player
//
// Description:
//
// This is the base class for 'Gib' and 'Meadow'.
//
//---------------------------------------------------------------------------

public abstract class Player
{

//---------------------------------------------------------------------------
// Public interface.
//---------------------------------------------------------------------------

    public abstract void addServer(
        Server server,
        Direction direction
    );

    // Returns the version of the 'Player'
    public abstract String version(
    );

    public abstract void addEvent(
        Server server,
        Event event
    );

    /**
     * The direction names the seat the event concerns. Meadow ignores it and routes by server
     * instead.
     */
    public abstract void addEvent(
        Server server,
        Direction direction_of_this_event,
        Event event
    );

    /**
     * For Meadow this ends both of its worker threads.
     */
    public abstract void stop(
    );
}
