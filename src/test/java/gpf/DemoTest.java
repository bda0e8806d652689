/*
 * Drives the desktop bridge program end to end. start() deletes saved user files, runs Demo.main
 * on the event thread, logs in as tester through the login frame and waits for the first auction.
 * The numbered tests then run in one fixed order against that single running game, each one
 * starting from whatever the previous test left. For example, test 15 sets rubber scoring with
 * West as dealer, and tests 17 and 18 check those settings. GUI state is read through edt() and
 * waited on with await(), while a daemon thread approves file choosers with choose and closes
 * option panes, logging their messages in answered.
 */
package gpf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dradatix.Call;
import dradatix.Card;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Explanation;
import dradatix.Undo;

/** The desktop program as a person uses it: Demo's own wiring, the stand-in engine on PATH. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DemoTest {
  /** Messages of the option panes that came up; each is answered with its first option. */
  static Vector answered = new Vector();

  /**
   * Runs c on the event thread and waits for it. An exception thrown inside is caught and rethrown
   * on the caller's thread, so that GUI reads and assertions happen on the EDT while their
   * failures still reach JUnit.
   */
  static <T> T edt(Callable<T> c) throws Exception {
    Object[] r = new Object[1];
    Exception[] x = new Exception[1];
    EventQueue.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { x[0] = e; } });
    if (x[0] != null) throw x[0];
    return (T) r[0];
  }

  /**
   * Lets a Runnable go through edt().
   */
  static void run(Runnable r) throws Exception { edt(() -> { r.run(); return null; }); }

  /**
   * Waits up to 60 seconds.
   */
  static void await(String what, Callable<Boolean> c) throws Exception { await(what, 60, c); }

  /**
   * Checks c on the event thread every 100 ms until it is true, and fails naming what once secs
   * have passed; secs 10 allows about 100 checks.
   */
  static void await(String what, int secs, Callable<Boolean> c) throws Exception {
    for (long end = System.currentTimeMillis() + 1000L * secs; System.currentTimeMillis() < end; Thread.sleep(100))
      if (edt(c)) return;
    fail("timed out waiting for " + what);
  }

  /**
   * Returns the first component of class k in depth-first order, or null when there is none.
   */
  static Component find(Container c, Class k) {
    for (Component x : c.getComponents()) {
      if (k.isInstance(x)) return x;
      if (x instanceof Container && find((Container) x, k) != null) return find((Container) x, k);
    }
    return null;
  }

  /**
   * File the answering thread puts into any file chooser; a test sets it before the menu choice
   * that opens the chooser.
   */
  static File choose;

  /**
   * Searches each top menu for an item with this label. It also matches a submenu whose first item
   * has the label, and returns that first item. Returns null when nothing matches.
   */
  static MenuItem item(String label) {
    MenuBar bar = Demo.frame.getMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      Menu m = bar.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++)
        if (m.getItem(j).getLabel().equals(label)) return m.getItem(j);
        else if (m.getItem(j) instanceof Menu && ((Menu) m.getItem(j)).getItem(0).getLabel().equals(label))
          return ((Menu) m.getItem(j)).getItem(0);
    }
    return null;
  }

  /** A menu item chosen, as a person would: its action runs later on the event thread. */
  static void choose(String label) {
    // Fails if the item is disabled. The listeners run through invokeLater, so choose() returns
    // before the action runs, and a modal dialog the action opens cannot block the test thread.
    MenuItem item = item(label);
    assertTrue(item.isEnabled(), label + " enabled");
    EventQueue.invokeLater(() -> {
      for (ActionListener l : item.getActionListeners()) l.actionPerformed(new ActionEvent(item, 1001, ""));
    });
  }

  /**
   * Waits for a showing window of class k; when several are showing, the last one in getWindows
   * order is kept.
   */
  static <T extends Window> T window(Class<T> k) throws Exception {
    Window[] found = new Window[1];
    await("a " + k.getSimpleName(), () -> {
      for (Window w : Window.getWindows()) if (w.isShowing() && k.isInstance(w)) found[0] = w;
      return found[0] != null;
    });
    return (T) found[0];
  }

  /** Whether a window showing text is up; called on the EDT, through await. */
  static boolean showing(String text) {
    for (Window w : Window.getWindows()) if (w.isShowing() && text(w).contains(text)) return true;
    return false;
  }

  /**
   * Joins label texts and frame or dialog titles over the whole tree with |, so that showing() can
   * match a title or any label inside a window.
   */
  static String text(Component c) {
    String t = c instanceof Label ? ((Label) c).getText() : c instanceof Frame ? ((Frame) c).getTitle()
        : c instanceof Dialog ? ((Dialog) c).getTitle() : "";
    if (c instanceof Container) for (Component x : ((Container) c).getComponents()) t += "|" + text(x);
    return t;
  }

  /**
   * Fires the listeners of the first button with this label directly on the EDT, without going
   * through the window system, and fails if no such button exists.
   */
  static void press(Container c, String label) throws Exception {
    run(() -> {
      for (Button b : all(c, Button.class))
        if (b.getLabel().equals(label)) {
          for (ActionListener l : b.getActionListeners()) l.actionPerformed(new ActionEvent(b, 1001, b.getActionCommand()));
          return;
        }
      fail("no button " + label);
    });
  }

  /**
   * Collects every component of class k in c's tree, depth first.
   */
  static <T> Vector<T> all(Container c, Class<T> k) {
    Vector<T> v = new Vector<T>();
    for (Component x : c.getComponents()) {
      if (k.isInstance(x)) v.add((T) x);
      if (x instanceof Container) v.addAll(all((Container) x, k));
    }
    return v;
  }

  /** Clicks through the window system, which a modal dialog's blocking applies to, until done (a window maps late). */
  static Robot click(Component c, String what, Callable<Boolean> done) throws Exception {
    Robot r = new Robot();
    // Each round first checks done on the EDT and then clicks c's centre. The one-second pause
    // lets the click take effect before the next check, and 30 seconds ends the attempts.
    for (long end = System.currentTimeMillis() + 30000; !edt(done); Thread.sleep(1000)) {
      assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
      Point p = edt(c::getLocationOnScreen);
      r.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
      r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
    return r;
  }

  /**
   * Unlike choose(), this runs the item's listeners with invokeAndWait, so it returns only after
   * the action has run; it searches top-level items only.
   */
  static void menu(String label) throws Exception {
    MenuBar bar = Demo.frame.getMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      Menu m = bar.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++)
        if (m.getItem(j).getLabel().equals(label)) {
          MenuItem item = m.getItem(j);
          assertTrue(item.isEnabled(), label + " enabled");
          run(() -> { for (ActionListener l : item.getActionListeners()) l.actionPerformed(new ActionEvent(item, 1001, "")); });
          return;
        }
    }
    fail("no menu item " + label);
  }

  /** The human's cheapest legal card, played by a click on its hand panel. */
  static void clickCard() throws Exception {
    run(() -> {
      // Uses the panel of the seat to play next and plays the first legal card in hand.cards
      // order.
      HandPanel hp = HandPanelSet.hp[GameState.next().toInt()];
      for (Card c : hp.hand.cards) if (hp.hand.isLegalPlay(c)) { hp.handleCard(c); return; }
    });
  }

  /** Plays the human's cards until the deal ends. */
  static void playOut() throws Exception {
    // Ends once the deal is waiting. A card is played only when it is the human's turn, so the
    // engine's turns pass by polling.
    for (long end = System.currentTimeMillis() + 120000; !edt(GameState::isWaiting); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end, "deal ends");
      if (edt(() -> GameState.isPlaying() && GameState.humanIsNext())) clickCard();
    }
  }

  /** Passes for the human until the auction ends. */
  static void passOut() throws Exception {
    // Runs while the auction lasts, and types a pass through KeyInputPanel only on the human's
    // turns.
    for (long end = System.currentTimeMillis() + 60000; edt(GameState::isBidding); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end, "auction ends");
      if (edt(GameState::humanIsNext)) run(() -> KeyInputPanel.fireEvent("P"));
    }
  }

  @BeforeAll
  static void start() throws Exception {
    // Every 200 ms, on the EDT, approves any showing file chooser with choose, and sets value 0 on
    // any showing option pane after logging its message in answered. The thread ends at its first
    // exception.
    Thread answer = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(200);
          EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
              if (w.isShowing() && w instanceof JDialog && find(w, JFileChooser.class) != null) {
                JFileChooser fc = (JFileChooser) find(w, JFileChooser.class);
                fc.setSelectedFile(choose);
                fc.approveSelection();
              } else if (w.isShowing() && w instanceof JDialog && find(w, JOptionPane.class) != null) {
                JOptionPane p = (JOptionPane) find(w, JOptionPane.class);
                answered.add(p.getMessage());
                p.setValue(0);
              }
          });
        } catch (Exception e) { return; }
      }
    });
    // Daemon, so that this endless loop does not keep the JVM alive after the tests.
    answer.setDaemon(true);
    // Removes the files that later tests expect the program to write (saved-nscard, Systems/mine,
    // users/tester, lastuser), so their existence proves this run wrote them.
    for (String f : new String[] { "users/tester", "lastuser", "stats/tester", "saved-nscard", "Systems/mine" }) new File(f).delete();
    answer.start();
    // After Demo.main, the login frame is taken to be the showing frame that is not Demo.frame.
    EventQueue.invokeAndWait(() -> Demo.main(new String[0]));
    Frame splash = edt(() -> {
      for (Frame f : Frame.getFrames()) if (f != Demo.frame && f.isShowing()) return f;
      return null;
    });
    // Types the user name and fires the first listener of the first button to log in.
    run(() -> {
      ((TextField) find(splash, TextField.class)).setText("tester");
      Button b = (Button) find(splash, Button.class);
      b.getActionListeners()[0].actionPerformed(new ActionEvent(b, 1001, ""));
    });
    await("the auction", GameState::isBidding);
  }

  @Test @Order(1)
  void tableShowsFourHandsCornersAndAuction() throws Exception {
    run(() -> {
      for (int i = 0; i < 4; i++) assertSame(Demo.page, HandPanelSet.panels[i].getParent());
      assertSame(Demo.page, Demo.corners.info.getParent());
      assertSame(Demo.page, Demo.corners.keyinput.getParent());
      assertSame(Demo.bidding, Demo.center);
      assertEquals("tester", Setup.getUsername());
    });
  }

  @Test @Order(2)
  void humanBidsByBoxAndByTypingAndGibBidsWithExplanations() throws Exception {
    await("the human's turn", GameState::humanIsNext);
    // The auction length before the human's call, so the human's call sits at index before and
    // GIB's reply at before + 1.
    int before = edt(() -> GameState.getBidding().length());
    String cheapest = edt(() -> {
      // Takes the call of the first enabled bidding-box button from index 3 up to 37.
      for (int i = 3; i < 38; i++) if (Demo.box.buttons[i].isEnabled()) return Demo.box.buttons[i].getCall().toString();
      return null;
    });
    // Simulates a press on the box with the call text as its action command.
    run(() -> Demo.box.actionPerformed(new ActionEvent(Demo.box, 1001, cheapest)));
    assertEquals(new Call(cheapest), edt(() -> GameState.getBidding().getBid(before)));
    // Waits until the turn comes back to the human or the auction ends, so that a call from GIB
    // exists at before + 1.
    await("GIB's calls", () -> GameState.humanIsNext() || !GameState.isBidding());
    run(() -> {
      Call c = GameState.getBidding().getBid(before + 1);
      assertTrue(c.hasExplanation(), "GIB explains " + c);
    });
    passOut();
    // Counting from before, the auction holds the human's call and at least three more.
    assertTrue(edt(() -> GameState.getBidding().length() >= before + 4));
  }

  @Test @Order(3)
  void playStartsWithTheTrickDisplayAndHintAndThoughtsShow() throws Exception {
    // Thinking and projection are switched on because the nametag check below depends on them.
    run(() -> { Setup.setThinking(true); Setup.setProjection(true); });
    await("the human's card", () -> GameState.isPlaying() && GameState.humanIsNext());
    assertSame(Demo.trick, edt(() -> Demo.center));
    run(Demo::hint);
    await("the hint", () -> !GameState.isExpectingHint() && BridgeImages.hint != null);
    clickCard();
    await("a projection", () -> {
      // A projection shows as a number in brackets at the end of a nametag, such as text ending in
      // (9).
      for (int i = 0; i < 4; i++) if (HandPanelSet.nametags[i].getText().matches(".*\\(\\d+\\)")) return true;
      return false;
    });
  }

  @Test @Order(4)
  void undoTakesBackTheHumansCardAndRedoPlaysItAgain() throws Exception {
    await("the human's card", () -> GameState.isPlaying() && GameState.humanIsNext());
    clickCard();
    Card mine = edt(GameState::lastPlay);
    await("GIB's reply", () -> GameState.humanIsNext() || GameState.isWaiting());
    // If GIB's reply ended the deal, there is nothing to undo, and the test stops here.
    if (edt(GameState::isWaiting)) return;
    // Undo puts the human's card on the redo stack, and redo must play that same card again.
    run(Demo::undo);
    run(() -> {
      assertEquals(mine, GameState.redoPeek());
      assertTrue(GameState.humanIsNext());
    });
    run(Demo::redo);
    assertEquals(mine, edt(GameState::lastPlay));
  }

  @Test @Order(5)
  void lastTrickShowsTheOldTrickUntilAClick() throws Exception {
    // Plays on for up to two minutes until a trick is complete and the last trick may be shown. It
    // then opens the last trick and closes it with a mouse event broadcast to the page.
    for (long end = System.currentTimeMillis() + 120000; !edt(GameState::isWaiting); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end, "a chance to see the last trick");
      if (!edt(() -> GameState.isPlaying() && GameState.humanIsNext())) continue;
      if (edt(() -> GameState.tricksLeft() < 13 && Demo.trick.showLastTrickAllowed())) {
        run(Demo::lastTrick);
        assertTrue(edt(() -> Demo.trick.showingOldTrick));
        run(() -> GlobalInput.broadcastAction(new java.awt.event.MouseEvent(Demo.page, 500, 0, 0, 1, 1, 1, false)));
        assertFalse(edt(() -> Demo.trick.showingOldTrick));
        return;
      }
      clickCard();
    }
  }

  @Test @Order(6)
  void claimGetsAnAnswerAndTheDealEndsWithItsScore() throws Exception {
    await("the human's card", () -> GameState.isPlaying() && GameState.humanIsNext() || GameState.isWaiting());
    // Claims only if the deal is still in play; the wait ends when no claim is pending.
    if (edt(GameState::isPlaying)) {
      run(Demo::claim);
      await("GIB's answer", () -> GameState.pendingClaimDirection == null);
    }
    playOut();
    await("the result", () -> Demo.center != Demo.trick && Demo.center != Demo.bidding);
    // One score so far, because this is the first deal that has finished.
    assertEquals(1, edt(() -> GameState.getScoreHistory().scores.size()));
  }

  @Test @Order(7)
  void newDealDealsAgainAndGibClaimsAreAnswered() throws Exception {
    menu("New deal");
    await("the auction", GameState::isBidding);
    assertSame(Demo.bidding, edt(() -> Demo.center));
    passOut();
    // The auction may end without a contract, so the play runs only if it has started.
    if (edt(GameState::isPlaying)) playOut();
    assertTrue(edt(GameState::isWaiting));
  }

  @Test @Order(8)
  void replayDealsTheSameHandsAgainAndTakesBackTheScore() throws Exception {
    // The South hand and score count are taken before Replay, which must deal the same South hand
    // and remove the last score, leaving one score fewer.
    String south = edt(() -> GameState.getHand(Direction.SOUTH).toString());
    int scores = edt(() -> GameState.getScoreHistory().scores.size());
    choose("Replay deal");
    await("the auction", GameState::isBidding);
    assertEquals(south, edt(() -> GameState.getHand(Direction.SOUTH).toString()));
    assertEquals(scores - 1, edt(() -> GameState.getScoreHistory().scores.size()));
  }

  @Test @Order(9)
  void boardFileIsScoredInImpsAgainstItsResultsAndNextBoardFollows() throws Exception {
    // The resource boards.pbn is handed to the chooser by the answering thread.
    choose = new File(DemoTest.class.getResource("/boards.pbn").toURI());
    choose("Open board file...");
    await("board 1", () -> GameState.isBidding() && GameState.getBoardID().toString().equals("1"));
    assertTrue(edt(Setup::isImps));
    passOut();
    playOut();
    await("the comparison", () -> Demo.center instanceof BoardViewer || Demo.center.getClass() != Label.class);
    HandScore last = edt(() -> (HandScore) GameState.getScoreHistory().scores.lastElement());
    // GameState's private board field is read by reflection, so the expected score comes from the
    // same board.
    java.lang.reflect.Field board = GameState.class.getDeclaredField("board");
    board.setAccessible(true);
    int imps = ((DuplicateBoard) board.get(null)).impScore(last.points);
    // The shown score is impScore / 100 as a float followed by IMPs; for example, 300 gives 3.0
    // IMPs.
    assertEquals(imps / 100f + " IMPs", last.score);
    choose("Next board");
    await("board 2", () -> GameState.isBidding() && GameState.getBoardID().toString().equals("2"));
    File mp = File.createTempFile("boards", ".pbn");
    // A copy with every IMP in the text replaced by MP must switch the loaded boards to
    // matchpoints.
    Files.writeString(mp.toPath(), Files.readString(choose.toPath()).replace("IMP", "MP"));
    run(() -> { try { Setup.loadBoards(mp); } catch (Exception e) { fail(e); } });
    assertTrue(edt(Setup::isMatchpoints), "[Scoring \"MP\"] scores in matchpoints");
    // A new deal after the reload starts again at board 1.
    choose("New deal");
    await("board 1 again", () -> GameState.isBidding() && GameState.getBoardID().toString().equals("1"));
    passOut();
    playOut();
    await("the comparison", () -> Demo.center.getClass() != Label.class);
    HandScore mpLast = edt(() -> (HandScore) GameState.getScoreHistory().scores.lastElement());
    assertEquals(((DuplicateBoard) board.get(null)).mpScore(mpLast.points) / 100f + "%", mpLast.score);
    // killBoards drops the board file, so the next deal is random.
    run(Setup::killBoards);
    choose("New deal");
    await("random deals again", () -> GameState.isBidding() && !GameState.isUsingBoardFile());
  }

  @Test @Order(10)
  void dealAndGameAreSavedAndTheGameLoadsAgain() throws Exception {
    choose = File.createTempFile("deal", ".pbn");
    // Deleted so that length() stays 0 until the program writes the file; a fresh temp file below
    // is already empty.
    choose.delete();
    choose("Save deal...");
    await("the saved deal", () -> choose.length() > 0);
    assertTrue(Files.readString(choose.toPath()).contains("[Deal \""));
    int scores = edt(() -> GameState.getScoreHistory().scores.size());
    // Dealer and vulnerability are kept so they can be compared after the load.
    Object[] saved = edt(() -> new Object[] { GameState.getDealer(), GameState.getVul() });
    choose = File.createTempFile("game", ".sav");
    choose("Save game...");
    await("the saved game", () -> choose.length() > 0);
    choose("New deal");
    // Waits for a different dealer, so that the loaded game's dealer shows the load really took
    // effect.
    await("the next deal", () -> GameState.isBidding() && !GameState.getDealer().equals(saved[0]));
    // Clearing the history means only the load can bring the saved count back.
    run(() -> GameState.setScoreHistory(new ScoreHistory()));
    choose("Load game...");
    await("the loaded game, its dealer and vulnerability", () -> GameState.getScoreHistory().scores.size() == scores
        && GameState.isBidding() && GameState.getDealer().equals(saved[0]) && GameState.getVul().equals(saved[1]));
  }

  @Test @Order(11)
  void enteredDealConstraintsAndSetContractAreUsed() throws Exception {
    choose("Enter deal...");
    DealDialog2 dd = window(DealDialog2.class);
    assertTrue(edt(() -> dd.getHeight() > 100), "the dialog shows its fields");
    // Real key presses reach the text field only through the window system, so Robot clicks until
    // the field has focus.
    Robot r = click(dd.sw[0][2].tf, "the focus in South's spades", dd.sw[0][2].tf::isFocusOwner);
    for (char ch : "AKQJT98765432".toCharArray()) { r.keyPress(ch); r.keyRelease(ch); }
    await("South's spades, each typed once", () -> dd.sw[0][2].getText().equals("AKQJT98765432"));
    r = click(dd.sw[1][0].tf, "the focus in North's hearts", dd.sw[1][0].tf::isFocusOwner);
    for (char ch : "XA".toCharArray()) { r.keyPress(ch); r.keyRelease(ch); }
    await("a rank typed after x goes before it", () -> dd.sw[1][0].getText().equals("Ax"));
    press(dd, "OK");
    await("the entered deal", () -> GameState.isBidding() && GameState.getHand(Direction.SOUTH).toString().equals("AKQJT98765432..."));
    choose("Deal type...");
    await("the constraints", () -> DealConstraints.dialog != null && DealConstraints.dialog.isShowing());
    // The wait below expects this choice to give North at least 20 HCP.
    run(() -> DealConstraints.hcp[0].minChoice.select(20));
    press(DealConstraints.dialog, "OK");
    choose("New deal");
    await("a constrained deal", () -> GameState.isBidding() && GameState.getHand(Direction.NORTH).HCP() >= 20);
    choose("Set contract...");
    ContractDialog cd = window(ContractDialog.class);
    assertTrue(edt(() -> cd.getHeight() > 50), "the dialog shows its fields");
    // Sets level, denomination and declarer by index; the wait below expects 4S by South.
    run(() -> { cd.level.select(3); cd.denom.select(3); cd.declarer.select(2); });
    press(cd, "OK");
    await("the play of 4S by South", () -> GameState.isPlaying() && GameState.contract().toString().equals("4S")
        && GameState.contract().declarer().equals(Direction.SOUTH));
    assertSame(Demo.trick, edt(() -> Demo.center));
  }

  @Test @Order(12)
  void aTrickThePersonsKeyFinishesStaysUntilTheNextKey() throws Exception {
    // Pause is on and autoplay off, so a finished trick stays on the table until a key is pressed;
    // both settings are restored at the end.
    run(() -> { Setup.setPause(true); Setup.setAutoplay(false); });
    await("North's card", () -> GameState.next().equals(Direction.NORTH));
    clickCard();
    await("South's card, the last of the trick", () -> GameState.humanIsNext() && Demo.trick.cardsShown.size() == 3);
    String card = edt(() -> {
      for (Card c : HandPanelSet.hp[2].hand.cards) if (HandPanelSet.hp[2].hand.isLegalPlay(c)) return c.toString();
      return null;
    });
    // The card's text and then Enter are sent as KEY_TYPED events to the frame.
    for (char ch : (card + "\n").toCharArray())
      run(() -> Demo.frame.dispatchEvent(new KeyEvent(Demo.frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)));
    assertEquals(4, (int) edt(() -> Demo.trick.cardsShown.size()), "the trick stays past the key that finished it");
    run(() -> Demo.frame.dispatchEvent(new KeyEvent(Demo.frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ' ')));
    assertTrue(edt(() -> Demo.trick.cardsShown.size() < 4), "the next key clears it");
    run(() -> { Setup.setPause(false); Setup.setAutoplay(true); });
  }

  @Test @Order(13)
  void aPressOnACardWhileTheEnginesLeadIsHeldShowsTheLead() throws Exception {
    run(() -> { Setup.setPause(true); Setup.setAutoplay(false); });
    // Plays, and redeals when a deal ends, until Demo.held holds something, for up to three
    // minutes.
    for (long end = System.currentTimeMillis() + 180000; edt(Demo.held::isEmpty); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end, "a lead of the engine held after its trick");
      if (edt(GameState::isWaiting)) { choose("New deal"); await("the auction", GameState::isBidding); passOut(); }
      else if (edt(() -> GameState.isPlaying() && GameState.humanIsNext())) clickCard();
    }
    // Count of answered panes before the press; an error pane would increase it.
    int errors = answered.size();
    Point p = edt(HandPanelSet.hp[2]::getLocationOnScreen);    // South's first card: the panel's centre, click()'s, may miss its cards
    Robot r = new Robot();
    r.mouseMove(p.x + 5, p.y + edt(HandPanelSet.hp[2]::getHeight) / 2);
    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // The press releases the held lead: held empties and the trick shows one card.
    await("the held lead", 10, () -> Demo.held.isEmpty() && Demo.trick.cardsShown.size() == 1);
    // Half a second lets any error pane be answered before the count is compared.
    Thread.sleep(500);
    assertEquals(errors, answered.size(), "no error for the card pressed");
    run(() -> { Setup.setPause(false); Setup.setAutoplay(true); });
  }

  @Test @Order(14)
  void historiesReviewAndDoubleDummyShow() throws Exception {
    await("the human's card", () -> GameState.humanIsNext());
    clickCard();
    int n = answered.size();
    // Each view opens an option pane that the answering thread closes, adding four messages; the
    // fourth comes from Review play and must be a PlaySummary.
    for (String v : new String[] { "Score history", "Session history", "Bidding history", "Review play" }) choose(v);
    await("four views", () -> answered.size() >= n + 4);
    assertTrue(answered.get(n + 3) instanceof PlaySummary);
    choose("Double dummy");
    await("double dummy result", 30, () -> showing("can take"));
  }

  @Test @Order(15)
  void setupTimeAndConventionCardsApply() throws Exception {
    choose("Game setup...");
    SetupDialog sd = window(SetupDialog.class);
    // Scoring index 0 and West as dealer; the wait expects rubber scoring, which tests 17 and 18
    // rely on.
    run(() -> { sd.scoring.select(0); sd.dealer.select("West"); });
    press(sd, "OK");
    await("rubber scoring", Setup::isRubber);
    assertEquals(60, edt(Setup::getGibTime), "the seconds shown, not the scrollbar");
    choose("Thinking time...");
    await("thinking time dialog", 10, () -> showing("GIB thinking time"));
    // The thinking time dialog is closed directly.
    run(InfoDialog::removeDialog2);
    boolean w2 = edt(() -> CCard.nsSystem.isChosen("w2"));
    choose("N/S convention card...");
    CCardDialog cancel = window(CCardDialog.class);
    // w2 is flipped on the card and then cancelled, so the system must keep its old value.
    run(() -> cancel.ccp.ccs.setChosen("w2", !w2));
    press(cancel, "Cancel");
    await("the card closed", () -> !cancel.isShowing());
    assertEquals(w2, edt(() -> CCard.nsSystem.isChosen("w2")), "Cancel keeps the system");
    choose("N/S convention card...");
    CCardDialog ok = window(CCardDialog.class);
    run(() -> ok.ccp.ccs.setChosen("w2", !w2));
    press(ok, "OK");
    await("the changed system", () -> CCard.nsSystem.isChosen("w2") == !w2);
    // OK writes saved-nscard, which start() had deleted.
    assertTrue(new File("saved-nscard").exists());
    choose("N/S convention card...");
    CCardDialog save = window(CCardDialog.class);
    // Posted with invokeLater so the test thread stays free to fill in the name prompt that saving
    // opens.
    EventQueue.invokeLater(() -> save.actionPerformed(new ActionEvent(save.save, 1001, "save")));
    await("the name prompt", () -> InfoDialog.dialog2 != null && InfoDialog.dialog2.isShowing());
    Button b = edt(() -> {
      ((TextField) find(InfoDialog.dialog2, TextField.class)).setText("mine");
      return all(InfoDialog.dialog2, Button.class).get(0);
    });
    // The prompt's first button is clicked through the window system until Systems/mine exists.
    click(b, "the system saved by a click on the prompt", () -> new File("Systems/mine").exists());
    await("the card closed", () -> !save.isShowing());
  }

  @Test @Order(16)
  void colorsLanguageBacksTogglesAndHelpOpen() throws Exception {
    choose("Colors...");
    await("colors dialog", 10, () -> showing("colors"));
    // The dialogs are closed by disposing every window whose text starts with their title.
    run(() -> { for (Window w : Window.getWindows()) if (text(w).startsWith("colors")) w.dispose(); });
    choose("Language...");
    await("language dialog", 10, () -> showing("Language selection"));
    run(() -> { for (Window w : Window.getWindows()) if (text(w).startsWith("Language selection")) w.dispose(); });
    choose("Curio");
    await("the card backs", () -> "Curio".equals(BridgeImages.getBackStyle()));
    boolean autoplay = edt(Setup::autoplayIsOn);
    CheckboxMenuItem toggle = (CheckboxMenuItem) item("Autoplay");
    // Sends the checkbox listeners a state change opposite to the current setting, which must flip
    // autoplayIsOn.
    run(() -> { for (ItemListener l : toggle.getItemListeners())
      l.itemStateChanged(new ItemEvent(toggle, 701, toggle, autoplay ? ItemEvent.DESELECTED : ItemEvent.SELECTED)); });
    assertEquals(!autoplay, edt(Setup::autoplayIsOn));
    choose("GIB help");
    await("help window", 10, () -> showing("GIB help"));
  }

  @Test @Order(17)
  void rubberDealIsScoredInTheRubber() throws Exception {
    choose("New deal");
    await("the auction", GameState::isBidding);
    assertEquals(Direction.WEST, edt(GameState::getDealer), "the dealer chosen in the game setup");
    passOut();
    playOut();
    await("the result", () -> Demo.center instanceof Label);
    // Either the rubber gained a score above or below the line, or the deal was passed out.
    assertTrue(edt(() -> GameState.getRubber().over.size() + GameState.getRubber().under[0].size() > 0
        || GameState.contract().isPassout()));
  }

  @Test @Order(18)
  void quitSavesTheSetupThatTheNextStartLoads() throws Exception {
    // Allows everything except exit, which throws, so Quit saves the setup without ending the JVM.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission p) { }
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      choose("Quit");
      await("the saved setup", () -> new File("users/tester").exists() && new File("lastuser").exists());
    } finally {
      System.setSecurityManager(null);
    }
    // Setup is reinitialized and loaded again for tester, which must bring back the rubber scoring
    // and West dealer set in test 15.
    run(() -> { Setup.init(); Setup.setUsername("tester"); assertTrue(Setup.loadSetup()); });
    assertTrue(edt(Setup::isRubber));
    assertEquals(Direction.WEST, edt(Setup::getDealer));
  }

  @Test @Order(19)
  void testWindowsOpen() throws Exception {
    int before = edt(() -> (int) java.util.Arrays.stream(Window.getWindows()).filter(Window::isShowing).count());
    // Three test windows open on the EDT; ClipTest.main runs on its own thread.
    run(() -> { CCard.main(null); RubberScorePanel.main(null); DealDialog2.main(null); });
    new Thread(() -> ClipTest.main(null)).start();
    await("four test windows", () -> java.util.Arrays.stream(Window.getWindows()).filter(Window::isShowing).count() >= before + 4);
  }

  @Test @Order(20)
  void aCardDialogOpensAgainAfterOneFailedToLoad() throws Exception {
    int n = answered.size();
    String language = edt(Translate::getLanguage);
    run(() -> {
      Translate.language = "none";    // no layout file there
      try { CCard.showDialog(Demo.frame, true); } finally { Translate.language = language; }
    });
    assertTrue(answered.size() > n, "the load error shown");
    choose("N/S convention card...");
    CCardDialog again = window(CCardDialog.class);
    press(again, "Cancel");
  }

  @Test @Order(21)
  void anInfoDialogsListenerHearsTheCloseOfItsOwnDialogAndLanguageOkWantsAChoice() throws Exception {
    Vector heard = new Vector();
    run(() -> {
      InfoDialog.infoDialog("first", "first");
      // Only the second dialog has a listener, and it must hear removeDialog once when the dialog
      // is removed.
      InfoDialog.infoDialog("second", new Label("second"), e -> heard.add(e.getActionCommand()));
    });
    assertTrue(heard.isEmpty(), "nothing heard while its dialog is up");
    run(() -> InfoDialog.removeDialog(true));
    assertEquals("[removeDialog]", heard.toString());
    // The listener fails the test if the language dialog leads to quitting.
    run(() -> Translate.showDialog(Demo.frame, e -> fail("quit")));
    await("the language dialog", 10, () -> showing("Language selection"));
    Window lang = edt(() -> {
      for (Window w : Window.getWindows()) if (w.isShowing() && text(w).startsWith("Language selection")) return w;
      return null;
    });
    press(lang, "OK");    // no language chosen
    // OK with no language chosen closes the dialog without asking for confirmation.
    assertFalse(edt(() -> lang.isShowing() || showing("Confirm language selection")));
  }

  @Test @Order(22)
  void readingAFileAndSavingTheSetupCloseTheirFiles() throws Exception {
    File f = File.createTempFile("setup", ".ser");
    SetupDialog sd = edt(() -> new SetupDialog(new Frame()));
    // Counts this process's open file descriptors through /proc/self/fd, a Linux directory.
    int open = new File("/proc/self/fd").list().length;
    for (int i = 0; i < 20; i++) {
      run(() -> sd.save(f.getPath()));
      FileString.read(f.getPath());
    }
    // Twenty saves and twenty reads may add fewer than ten descriptors.
    assertTrue(new File("/proc/self/fd").list().length < open + 10, "files left open");
  }

  @Test @Order(23)
  void anExplanationAfterAnUndoneCallGoesToTheCallMadeInstead() throws Exception {
    Call made = new Call("2S");
    run(() -> {
      // An explanation handled after an undo and a new call must attach to that new call, 2S, and
      // not to the undone 1S.
      AuctionSummary as = new AuctionSummary(new Dealer("N"));
      as.handle(new Call("1S"));
      as.handle(new Undo());
      as.handle(made);
      as.handle(new Explanation("natural"));
    });
    assertTrue(made.hasExplanation());
  }

  @Test @Order(24)
  void theLoadingWindowShowsWhileAHardDealTypeIsSearched() throws Exception {
    choose("Deal type...");
    await("the constraints", () -> DealConstraints.dialog != null && DealConstraints.dialog.isShowing());
    // Sets minimums on two suits of the first hand; the waits expect the loading window to appear
    // and then close.
    run(() -> { DealConstraints.suit[0][3].minChoice.select(9); DealConstraints.suit[0][2].minChoice.select(5); });
    press(DealConstraints.dialog, "OK");
    await("the loading window", 10, () -> showing("Loading..."));
    await("the search given up", 10, () -> !showing("Loading..."));
    // The constraints dialog is still open afterwards and is cancelled.
    press(DealConstraints.dialog, "Cancel");
  }
}
