package dradatix;

import java.util.Random;

/**
 * Sends canned chat lines. While mute, only thankYouPartner and goodLuckPartner still speak, since
 * they never check mute.
 */
public class Announce extends Thread {
  Random rand;
  OnlineServer server;

  String username, table;
  boolean mute;

  // If we get a command to skip a board, should we say
  // the skip message?
  boolean skippedRecently = false;

  // The lobby announcement to send
  String[] lobbyAnnouncement = { "Sam Porter's computer bridge player, GIB, is playing N/S on", "gib1's table.  Opponents and spectators are welcome to join." };

  // Message sent to humans when they sit down
  String[] helloMessage = { "Hi.  gib2 and I are robots running version VERSION of GIB,", "Sam Porter's computer bridge player.  We are playing on",
      "OKbridge using Lee Marsh (nightowl)'s DradaTix interface.", "For more info, see http://www.bridgelab.example/gib." };

  // Message when we challenge someone to take a seat.
  String[] sitDownMessage = { "Hi.  gib2 and I are robots running version VERSION of GIB,", "Sam Porter's computer bridge player.  If you don't mind",
      "playing against robots, please take a seat!" };

  // Message when it's time to warn about simon says clear etc.
  String[] warningMessage = { "gib2 and I are robots, not humans.  We don't signal on defense or", "alert bids.  To make us clear the scores, say \"simon says clear\".",
      "All actions at this table may be monitored or recorded.  Good luck!" };

  // The skip message to send
  String[] skipMessage = { "The GIB skip facility has been abused by players trying to avoid", "bad results.  Please state your reason for skipping this board, then",
      "reissue the command \"simon says skip\".  All skips are recorded and", "examined for appropriateness.  Sorry for the inconvenience." };

  // Message sent when the server runs out of boards to play.
  String[] noMoreBoardsMessage = { "We've run out of boards to play this week.", "Thanks for the game." };

  // Message when GIB has to go to bed.
  String[] timeToLeaveMessage = { "We're going to take a break for a while.", "See you later." };

  // Messages when GIB gets ready to quit.
  String[] lastHandMessage = { "Last hand for me." };
  String[] thanksForGameMessage = { "Thanks for the game." };

  // Thanks your partner...
  String[] thanksMessages = { "typ", "typ", "hmmm...", "thanx pard", "thanks partner", "thanks partner", "Thank you, partner." };

  // Good luck your partner...
  String[] goodLuckMessages = { "glp", "glp", "heh.", "good luck", "good luck pard", "good luck, partner", "Good luck, partner." };

  // byes
  String[] byeMessages = { "bye", "bye!", "bye!", "bye!", "Bye!", "See you later", "seeya", "ciao" };

  // -----------------------------------------------------------------------
  // | Talking |
  // -----------------------------------------------------------------------
  //

  // Run through the initialization routines
  public void init(String u, String t) {
    username = u;
    table = t;
    // Speaks only when the username equals the table name.
    mute = !username.equals(table);

    debug("username is " + username + ", table is " + table + ", mute is " + mute);

    // Starts the lobby loop. A second init would make Thread.start throw.
    start();
  }

  // Potentially tell the lobby to come join us
  public synchronized void maybeDoLobbyAnnounce() {
    if (!mute) {
      debug("PRODUCTION is " + Config.PRODUCTION + ", LOUD is " + Config.LOUD);

      server.sayLobby(lobbyAnnouncement);
    }
  }

  // Request players at a table
  public void maybeRequestPlayers(int n) {
    // The chance is 1 in n*n: n=1 always, n=2 one in 4, n=3 one in 9. An n of 0 throws
    // ArithmeticException.
    if (Math.abs(rand.nextInt()) % (n * n) == 0) {
      if (!mute) {
        String m = "Need " + n + " at " + table.toUpperCase() + " - come play the robots!";

        debug("PRODUCTION is " + Config.PRODUCTION + ", LOUD is " + Config.LOUD);

        server.sayLobby(m);
      }
    }
  }

  // Offers to disc someone at this table
  public void maybeOfferToDisc(String n) {
    if (!mute) {
      String m = "If you want me to disconnect " + n + ", say \"simon says disc\".";
      server.sayAll(m);
    }
  }

  // Tell a human hello
  public void maybeDoHello(String s) {
    if (!mute && !s.equals("gib1") && !s.equals("gib2")) {
      server.sayPlayer(s, helloMessage);
    }
  }

  // Tell a human to get off his duff and sit down
  public void maybeInviteToSit(String s) {
    if (!mute && !s.equals("gib1") && !s.equals("gib2")) {
      server.sayPlayer(s, sitDownMessage);
    }
  }

  // In response to a command to clear the table...
  public void maybeDoWarning() {
    if (!mute) {
      server.sayAll(warningMessage);
    }
  }

  /**
   * Warns and returns false on the first skip after a reset, and returns true on a repeat. run
   * clears the flag every 30 minutes.
   */
  public boolean maybeSkip() {
    if (skippedRecently) {
      return true;
    } else {
      if (!mute) {
        server.sayAll(skipMessage);
      }

      // Note that it'll be false the next time...
      skippedRecently = true;
      return false;
    }
  }

  // Tell the table we're out of boards
  public void noMoreBoards() {
    if (!mute) {
      server.sayAll(noMoreBoardsMessage);
    }
  }

  // Tell the table we're taking a break
  public void timeToLeave() {
    if (!mute) {
      server.sayAll(timeToLeaveMessage);
    }
  }

  // Announce the last hand
  public void lastHand() {
    if (!mute) {
      server.sayAll(lastHandMessage);
    }
  }

  // Thank your partner...
  public void thankYouPartner() {
    // One chance in four. Before speaking it normally waits 4 to 8 seconds.
    if (Math.abs(rand.nextInt()) % 4 == 0) {
      int delay = Math.abs(rand.nextInt()) % 5 + 4;

      try {
        Thread.sleep(delay * 1000);
      } catch (InterruptedException e) {
        ;
      }

      // Duplicates weight the pick: "typ" and "thanks partner" each come up 2 times in 7.
      int i = Math.abs(rand.nextInt()) % thanksMessages.length;

      server.sayAll(thanksMessages[i]);
    }
  }

  // Wish the opponents good luck...
  public void goodLuckPartner() {
    // One chance in six, with the same 4 to 8 second delay.
    if (Math.abs(rand.nextInt()) % 6 == 0) {
      int delay = Math.abs(rand.nextInt()) % 5 + 4;

      try {
        Thread.sleep(delay * 1000);
      } catch (InterruptedException e) {
        ;
      }

      int i = Math.abs(rand.nextInt()) % goodLuckMessages.length;

      server.sayAll(goodLuckMessages[i]);
    }
  }

  // Say goodbye...
  public void bye() {
    if (!mute) {
      int i = Math.abs(rand.nextInt()) % byeMessages.length;
      server.sayAll(byeMessages[i]);
    }
  }

  // Run through the thanks sequence
  public void thanksBye() {
    if (!mute) {
      // Each message is preceded by a delay of normally 4 to 10 seconds.
      int delay1 = Math.abs(rand.nextInt()) % 7 + 4;

      try {
        Thread.sleep(delay1 * 1000);
      } catch (InterruptedException e) {
        ;
      }

      server.sayAll(thanksForGameMessage);

      int delay2 = Math.abs(rand.nextInt()) % 7 + 4;

      try {
        Thread.sleep(delay2 * 1000);
      } catch (InterruptedException e) {
        ;
      }

      bye();
    }
  }

  // -----------------------------------------------------------------------
  // | Lifecycle |
  // -----------------------------------------------------------------------
  //

  // Run in a separate thread because sleeps happen
  public void run() {
    if (!mute) {
      // Every Config.LOBBY_INTERVAL (30 minutes) the skip flag is reset and the lobby announcement
      // is sent. An interrupt just starts the next cycle early. When mute, the thread ends at once.
      while (true) {
        try {
          skippedRecently = false;
          maybeDoLobbyAnnounce();
          Thread.sleep(Config.LOBBY_INTERVAL);
        } catch (InterruptedException e) {
          ;
        }
      }
    }
  }

  // -----------------------------------------------------------------------
  // | Hacks |
  // -----------------------------------------------------------------------
  //

  // get the backend version
  private void getVersion(Player player) {
    String version = player.version();
    System.err.println("Version is " + version);

    // Rewrites these arrays in place, so it must run before any of them is sent. Only the first
    // VERSION in each line is replaced.
    String[] messages[] = { lobbyAnnouncement, helloMessage, sitDownMessage, warningMessage };

    for (int m = 0; m < messages.length; m++) {
      for (int line = 0; line < messages[m].length; line++) {
        int at = messages[m][line].indexOf("VERSION");
        if (at > -1) {
          messages[m][line] = messages[m][line].substring(0, at) + version + messages[m][line].substring(at + "VERSION".length());
        }
      }
    }
  }

  // -----------------------------------------------------------------------
  // | Housekeeping |
  // -----------------------------------------------------------------------
  //

  private void debug(String s) {
    System.err.println("Announce: " + s);
  }

  public Announce(OnlineServer server, Player player) {
    this.server = server;
    this.rand = new Random();
    // Stays silent until init decides.
    this.mute = true;
    getVersion(player);
  }
}
