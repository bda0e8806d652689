package dradatix;

//---------------------------------------------------------------------------
//
// File: dradatix/OnlineServer.java
//
// Class: dradatix.OnlineServer
//
// Description: A Server that passes Events to a Player and can send
// chat text.
//
//---------------------------------------------------------------------------

public abstract class OnlineServer extends Server
{

//---------------------------------------------------------------------------
// Public interface.
//---------------------------------------------------------------------------

    //----
    // These deal with the player.
    //----

    abstract public void setPlayer
    (
        Player player
    );

    // Add Event to the list of Event(s) eventually sent to the 'Player'.
    abstract public void add
    (
        Event event
    );

    //----
    // These have nothing directly to do with the player and the game.
    //----
    
    // Send 'str' to the Lobby.
    abstract public void sayLobby
    (
        // A string to send, line-by-line to the Lobby.
        String[] str
    );

    /**
     * Single-line form of the array version above.
     */
    abstract public void sayLobby
    (
        String str
    );

    // Send 'str' to everyone at the table.
    abstract public void sayAll
    (
        String[] str
    );

    /**
     * Single-line form of sayAll(String[]).
     */
    abstract public void sayAll
    (
        String str
    );

    abstract public void sayPlayer
    (
        // The 'username' of the other 'Person'.
        String username,
        // The lines to send to that player.
        String[] str
    );

    /**
     * Single-line form of the array version above.
     */
    abstract public void sayPlayer
    (
        String username,
        String str
    );

    /**
     * Takes no arguments and returns nothing, so any result must come through side effects.
     */
    abstract public void areWeHung
    (
    );
}
