/*
 * Holds the user's bridge preferences as static fields, and reads and writes them as a
 * whitespace-separated token file whose name comes from the username. Each setter stores its value
 * and then calls fireEvent, which notifies GameState and any listeners added through
 * addActionListener. Scoring can be overridden for a session: setSessionScoring saves the user's
 * own choice in oldScoring, and saveSetup writes that saved choice while killBoards restores it.
 * loadBoards fills the boards enumeration, getBoard hands the boards out one by one, and
 * killBoards clears them.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dradatix.BoardID;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.QuickSort;

/**
 * setup maintains information on preferences chosen by the end user
 * that are bridge specific.
 */
class Setup {

  /**
   * An empty username selects the shared "defaults" file; any other value selects a file under
   * users/.
   */
  static String username;
  /**
   * Indexed by Direction.toInt(), 0 to 3, in the N/E/S/W order that loadSetup reads and saveSetup
   * writes.
   */
  static boolean[] humans;
  static boolean dealRotates;
  static Dealer dealer;
  static boolean autoplay;
  static boolean pause;
  static boolean thinking;
  static boolean showAll;
  static boolean projection;
  static boolean stats;
  static boolean bell;
  static int gibTime;
  /**
   * Boards from the last PBN file that getBoard has not yet returned; null when no board file is
   * active.
   */
  static Enumeration boards;

  /**
   * Frame position and size applied by loadSetup; saveSetup compares the live frame against these
   * to cancel small drift.
   */
  static Point startLocation;
  static Dimension startSize;

  /**
   * The setup dialog currently in use; SetupDialog registers the one that replaces it.
   */
  static SetupDialog setupDialog;

  static void setSetupDialog(SetupDialog sd) {
    setupDialog = sd;
  }

  // values for scoring type
  final static int RUBBER = 0;
  final static int MATCHPOINTS = 1;
  final static int IMPS = 2;
  final static int CHICAGO = 3;

  /**
   * One of the four scoring constants above; oldScoring is -1 while no session override is in
   * effect.
   */
  private static int scoring = CHICAGO;
  private static int oldScoring = -1;

  static {
    // Defaults are set when the class loads, so getters work before any setup file is read.
    init();
  }

  /**
   * Fields are assigned directly rather than through the setters, so no event fires; showAll,
   * oldScoring, colors and the frame geometry are left as they are.
   */
  static void init() {
    // dflt setup assumes one human player, south
    username = "";
    humans = new boolean[] {false, false, true, false};
    dealRotates = true;
    dealer = new Dealer(Direction.SOUTH);
    autoplay = true;
    pause = false;
    thinking = false;
    projection = false;
    stats = false;
    bell = false;
    gibTime = Const.DEFAULT_TIME;
    scoring = CHICAGO;
  }

  ////////////////////////////////////////////////////////////////
  //                 read and maintain setup information        //
  ////////////////////////////////////////////////////////////////

  static String setupFilename() {
    // For example, username "guest" gives "users/guest".
    if (username.equals("")) {
      return "defaults";
    } else {
      return "users/" + username;
    }
  }

  static boolean loadSetup() {
    return loadSetup(setupFilename());
  }

  /**
   * read setup and initialize variables to match
   *
   * @return true if load is successful
   */
  static boolean loadSetup(String filename) {
    /** format:
     * 4 human flags (N/E/S/W)
     * dealRotates flag
     * dealer
     * autoplay flag
     * pause flag
     * thinking flag
     * projection flag
     * stats flag
     * bell flag
     * gib time
     * scoring
     * 9 bridge colors
     * bridge card front style
     * bridge card back style
     * x,y starting location
     * width,height of frame
     */
    try {
      // Tokens are split on whitespace and consumed in a fixed order, so this sequence must match
      // what saveSetup writes; if a later token fails, the values applied before it stay in place.
      String s = FileString.read(filename);
      StringTokenizer st = new StringTokenizer(s);
      for (int i = 0; i < 4; i++) {
        // Boolean.valueOf yields false for any token other than a case-insensitive "true".
        setHuman(new Direction(i), Boolean.valueOf(st.nextToken()));
      }
      setDealRotates(Boolean.valueOf(st.nextToken()));
      setDealer(new Dealer(st.nextToken()));
      setAutoplay(Boolean.valueOf(st.nextToken()));
      setPause(Boolean.valueOf(st.nextToken()));
      setThinking(Boolean.valueOf(st.nextToken()));
      setProjection(Boolean.valueOf(st.nextToken()));
      setStats(Boolean.valueOf(st.nextToken()));
      setBell(Boolean.valueOf(st.nextToken()));
      setGibTime(Integer.parseInt(st.nextToken()));
      // setScoring clears oldScoring, so a loaded value counts as the user's own choice.
      setScoring(Integer.parseInt(st.nextToken()));
      for (int i = 0; i < ColorManager.END_COLOR; i++) {
        // Colors are stored as the int from getRGB; new Color(int) reads them back as opaque.
        ColorManager.setColor(i, new Color(Integer.parseInt(st.nextToken())));
      }
      BridgeImages.makeCards(st.nextToken());
      BridgeImages.makeFans(st.nextToken());

      // clamp location if location info looks hosed
      int x = Integer.parseInt(st.nextToken());
      int y = Integer.parseInt(st.nextToken());
      if (x <  0) x = 0;
      if (x > 1000) x = 500;
      if (y <  0) y = 0;
      if (y >  700) y = 200;
      startLocation = new Point(x, y);
      // The frame from Demo.getFrame() must already exist, because it is moved and resized here.
      Demo.getFrame().setLocation(startLocation);

      int w = Integer.parseInt(st.nextToken());
      int h = Integer.parseInt(st.nextToken());
      startSize = new Dimension(w, h);
      Demo.getFrame().setSize(startSize);

      return true;
    } catch (Exception e) {
      return false;
    }
  }

  static boolean saveSetup() {
    return saveSetup(setupFilename());
  }

  // mouse drift correction is kind of a hack
  static boolean saveSetup(String filename) {
    try {
      Writer w = new FileWriter(filename);
      for (int i = 0; i < 4; i++) w.write(humans[i] + "\n");
      w.write(dealRotatesIsOn() + "\n");
      // The dealer is written with its toString and read back with new Dealer(String), so the two
      // forms must agree.
      w.write(dealer + "\n");
      w.write(autoplay + "\n");
      w.write(pause + "\n");
      w.write(thinking + "\n");
      w.write(projection + "\n");
      w.write(stats + "\n");
      w.write(bell + "\n");
      w.write(gibTime + "\n");
      // While a board file's scoring is in force, the user's own scoring is written instead, so
      // the file's choice does not persist.
      if (oldScoring >= 0) {
        w.write(oldScoring + "\n");
      } else {
        w.write(scoring + "\n");
      }
      for (int i = 0; i < ColorManager.END_COLOR; i++) w.write(ColorManager.getColor(i).getRGB() + "\n");
      w.write(BridgeImages.getFrontStyle() + "\n");
      w.write(BridgeImages.getBackStyle() + "\n");

      // write location and size
      Point newLocation = Demo.getFrame().getLocationOnScreen();
      // For example, start (100,100) and current (103,98) are both within 4 pixels, so (100,100)
      // is saved; a move to (110,100) is kept.
      if (startLocation !=  null && !newLocation.equals(startLocation)
          && Math.abs(startLocation.x - newLocation.x) <  5
          && Math.abs(startLocation.y - newLocation.y) <  5) {
        // cancel mouse drift
        debug("cancelling drift: location is " + newLocation +
            ", saving old location " + startLocation);
        newLocation = startLocation;
      }
      w.write(newLocation.x + "\n");
      w.write(newLocation.y + "\n");

      Dimension newSize = Demo.getFrame().getSize();
      // The height tolerance is lopsided: growth of up to 29 pixels or shrinkage of up to 7 counts
      // as drift, while width must differ by under 5. For example, start 600x400 and current
      // 602x420 saves 600x400.
      if (startSize !=  null && !newSize.equals(startSize)
          && Math.abs(startSize.width - newSize.width) <  5
          && newSize.height - startSize.height <  30
          && newSize.height - startSize.height > -8) {
        // cancel mouse drift
        debug("cancelling drift: size is " + newSize +
            ", saving old size " + startSize);
        newSize = startSize;
      }
      w.write(newSize.width + "\n");
      w.write(newSize.height + "\n");
      w.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  static boolean saveUsername() {
    try {
      // Records only the username, in the file "lastuser" in the working directory, replacing any
      // earlier contents.
      Writer w = new FileWriter("lastuser");
      w.write(username + "\n");
      w.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  ////////////////////////////////////////////////////////////////
  //                 who is human?                              //
  ////////////////////////////////////////////////////////////////

  /**
   * indicates whether or not a direction is configured as a human player
   *
   * Returns true for a null direction
   */
  static boolean isConfiguredHuman(Direction direction) {
    // Unlike isHuman, this indexes the array directly, so a toInt value above 3 throws instead of
    // returning false.
    return direction !=  null ? humans[direction.toInt()] : true;
  }

  /**
   * indicates whether or not a direction is a human player, counting
   * partnerships and taking into account whether within a contract
   *
   * Returns true for a null direction
   */
  static boolean isHuman(Direction direction) {
    return isHuman(direction, false);
  }

  /**
   * indicates whether or not a direction is a human player, counting
   * partnerships and (optionally) taking into account whether within a contract
   *
   * Returns true for a null direction
   */
  static boolean isHuman(Direction direction, boolean ignoreContract) {
    if (direction ==  null) {
      return true;
    }
    // While autoplaying, no seat counts as human, even one configured as human.
    if (GameState.isAutoplaying()) {
      return false;
    }
    int i = direction.toInt();
    // return false for unexpected direction values
    if (i > 3) {
      return false;
    }
    // During play, a human seat in the declaring partnership also makes its partner count as
    // human. For example, with only south human and north declaring, north counts as human because
    // its partner south is human.
    if (!ignoreContract && GameState.isPlaying()) {
      Direction declarer = GameState.contract().declarer();
      Direction partner = declarer.partner();
      return (humans[i]
              || direction.equals(partner) && humans[declarer.toInt()]
              || direction.equals(declarer) && humans[partner.toInt()]);
    } else {
      return (humans[i]);
    }
  }

  static void setHuman(Direction dir, boolean b) {
    humans[dir.toInt()] = b;
    fireEvent();
  }

  static boolean isRubber() {
    return scoring == RUBBER;
  }

  static boolean isMatchpoints() {
    return scoring == MATCHPOINTS;
  }

  static boolean isImps() {
    return scoring == IMPS;
  }

  static boolean isChicago() {
    return scoring == CHICAGO;
  }

  static int getScoring() {
    return scoring;
  }

  static void setScoring(int b) {
    // An explicit choice ends any session override, so killBoards will not later restore an older
    // value.
    oldScoring = -1;
    scoring = b;
    fireEvent();
  }

  // here's where we handle those pesky pbn files that are forcing
  // their own scoring method

  static void setSessionScoring(int b) {
    // Only the first override records the user's value. If the user has IMPS and one file forces
    // matchpoints and a later file forces rubber, oldScoring stays IMPS.
    if (oldScoring < 0) oldScoring = scoring;
    scoring = b;
    fireEvent();
  }

  static void setDealRotates(boolean bool) {
    dealRotates = bool;
    fireEvent();
  }

  static boolean dealRotatesIsOn() {
    return (dealRotates);
  }

  static void setDealer(Dealer dealer) {
    Setup.dealer = dealer;
    fireEvent();
  }

  static Dealer getDealer() {
    return dealer;
  }

  static void setAutoplay(boolean autoplay) {
    Setup.autoplay = autoplay;
    fireEvent();
  }

  static boolean autoplayIsOn() {
    return (autoplay);
  }

  static void setPause(boolean b) {
    pause = b;
    fireEvent();
  }

  static boolean pauseIsOn() {
    return (pause);
  }

  static void setThinking(boolean b) {
    thinking = b;
    fireEvent();
  }

  static boolean thinkingIsOn() {
    return (thinking);
  }

  /**
   * showAll is not written by saveSetup and is not reset by init, so it lasts only for the running
   * session.
   */
  static void setShowAll(boolean b) {
    showAll = b;
    fireEvent();
  }

  static boolean showAllIsOn() {
    return (showAll);
  }

  static void setProjection(boolean b) {
    projection = b;
    fireEvent();
  }

  static boolean projectionIsOn() {
    return (projection);
  }

  static void setStats(boolean b) {
    stats = b;
    fireEvent();
  }

  static boolean statsIsOn() {
    return (stats);
  }

  static void setBell(boolean b) {
    bell = b;
    fireEvent();
  }

  static boolean bellIsOn() {
    return (bell);
  }

  static void setGibTime(int t) {
    gibTime = t;
    fireEvent();
  }

  static int getGibTime() {
    return (gibTime);
  }

  static void setUsername(String uname) {
    username = uname;
    fireEvent();
  }

  static String getUsername() {
    return username;
  }

  static BoardID[] loadBoards(File f) throws IOException {
    debug("calling loadBoards()...");
    // The boards are sorted before they are stored, so getBoard returns them in the order
    // QuickSort produces for DuplicateBoard.
    DuplicateBoard[] boards = DuplicateBoard.readPbnFile(new BufferedReader(new FileReader(f)));
    QuickSort.sort(boards);

    debug("successfully read pbn file");
    // The Vector is used only to get an Enumeration over the sorted boards; the BoardID array goes
    // back to the caller in the same order.
    Vector v = new Vector();
    BoardID[] bids = new BoardID[boards.length];
    for (int i = 0; i < boards.length; i++) {
      v.addElement(boards[i]);
      bids[i] = boards[i].getBoardID();
      debug("Setup.loadBoards(): " + bids[i] + ": south has " + boards[i].getDeck().getHand(Direction.SOUTH));
    }
    Setup.boards = v.elements();
    // An empty file still replaces boards with an empty enumeration, but it leaves the board file
    // and scoring unchanged.
    if (boards.length > 0) {
      GameState.setBoardFile(f);
      // Scoring is taken from the first board only. "IMPs" maps to IMPS, "MP..." or "Matchpoints"
      // maps to MATCHPOINTS, and an unknown or missing value falls back to IMPS.
      String scoring = boards[0].getScoring();
      if (scoring !=  null) {
        if (scoring.equalsIgnoreCase("Rubber")) {
          setSessionScoring(Setup.RUBBER);
        } else if (scoring.equalsIgnoreCase("Chicago")) {
          setSessionScoring(Setup.CHICAGO);
        } else if (scoring.toUpperCase().startsWith("MP") || scoring.equalsIgnoreCase("Matchpoints")) {
          setSessionScoring(Setup.MATCHPOINTS);
        } else if (scoring.toUpperCase().startsWith("IMP")) {
          setSessionScoring(Setup.IMPS);
        } else {
          debug("unknown scoring type, defaulting to imps: " + scoring);
          setSessionScoring(Setup.IMPS);
        }
      } else {
        debug("no scoring type information, defaulting to imps.");
        setSessionScoring(Setup.IMPS);
      }
    }
    fireEvent();
    return bids;
  }

  static DuplicateBoard getBoard() {
    fireEvent();
    // Once the last board has been returned, the next call runs killBoards, which restores the
    // user's scoring, and returns null. Callers therefore get null both when no file is loaded and
    // when the file is used up.
    if (boards !=  null && !boards.hasMoreElements()) {
      killBoards();
    }
    return boards !=  null ? (DuplicateBoard)boards.nextElement() : null;
  }

  static boolean hasMoreBoards() {
    return boards !=  null && boards.hasMoreElements();
  }

  static void killBoards() {
    boards = null;
    // setScoring also resets oldScoring to -1 and fires its own event.
    if (oldScoring >= 0) setScoring(oldScoring);
  }

  static void showTimeDialog() {
    // Declared final so that the anonymous listener can read the chosen time.
    final TimePanel timePanel = new TimePanel();
    final ActionListener o = new ActionListener() {
      { initialize(); }
      public void actionPerformed(ActionEvent e) {
        // Any other command, such as "Cancel", closes the dialog without changing gibTime.
        if (e.getActionCommand().equalsIgnoreCase("ok")) {
          setGibTime(timePanel.getTime());
        }
        InfoDialog.removeDialog2();
      }
      public void initialize() {
      }
    };
    InfoDialog.generalDialog2("GIB thinking time", timePanel,
        new String[] {"OK", "Cancel"}, o);
  }

  ////////////////////////////////////////////////////////////////
  //                           bookkeeping                      //
  ////////////////////////////////////////////////////////////////

  static void debug(String s) {
    // debug and warn print the same way; neither can be switched off here.
    SystemOut.println("Setup: " + s);
  }

  static void warn(String s) {
    SystemOut.println("Setup: " + s);
  }

  static String t(String orig) {
    return Translate.t(orig);
  }

  // options to listen to changes in the constants
  static ActionListener out;
  public static void addActionListener(ActionListener l) {
    out = AWTEventMulticaster.add(out, l);
  }
  public static void removeActionListener(ActionListener l) {
    out = AWTEventMulticaster.remove(out, l);
  }

  public static void fireEvent() {
    fireEvent("");
  }
  /**
   * GameState is notified first, then the listeners, with s as the action command and an empty
   * String as the event source.
   */
  public static void fireEvent(String s) {
    GameState.fireEvent(s);
    if (out !=  null) {
      ActionEvent e = new ActionEvent("", ActionEvent.ACTION_PERFORMED, s);
      out.actionPerformed(e);
    }
  }
}
