/*
 * Runs the desktop bridge program: it builds the AWT window, menus and input handlers, and keeps
 * the table views, GameState and the engine in step. A human call or card is checked, sent to the
 * engine with gib.addEvent(link, ...), and applied locally through bid() or play(). Engine Events
 * come back through Link, which queues them on the AWT event thread for fromGib(). Each deal sends
 * a fresh BoardID first, and fromGib() drops engine Events until the engine echoes it. When the
 * pause setting is on, engine cards that arrive over a finished trick wait in held until the next
 * click or key.
 */
package gpf;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import dradatix.Bidding;
import dradatix.Call;
import dradatix.Card;
import dradatix.Claim;
import dradatix.ClaimResponse;
import dradatix.Config;
import dradatix.DirectedCard;
import dradatix.Direction;
import dradatix.Event;
import dradatix.Explanation;
import dradatix.Gib;
import dradatix.Hint;
import dradatix.HintRequest;
import dradatix.Projection;
import dradatix.Server;
import dradatix.BoardID;
import dradatix.Thought;
import dradatix.Undo;

/**
 * The desktop program's main window.  main() starts the program; once the
 * splash has loaded the user's setup, the table is laid out and joined to
 * GameState and to the engine, which plays the seats no person holds.
 */
public class Demo {
  static Frame frame;
  static Container page;
  static Gib gib;
  static Server link = new Link();
  static CornerPanelSet corners;
  static TrickDisplay trick;
  static HandPanelSet hands;
  static BiddingBox4 box;
  static Container bidding;
  static Component center;
  static Vector held = new Vector(); // engine moves held while a finished trick pauses
  /**
   * The seat that was next at the last stateChanged() that passed the waiting check; it is
   * compared there so the bell and autoplay fire once per change of turn, not on every state
   * change.
   */
  static Direction lastNext;
  /**
   * Counts sendDeal() calls; the value after the increment becomes the BoardID text, so the first
   * deal is "1" and the next "2".
   */
  static int deals;
  static BoardID sent;   // the engine's board; its moves count once it echoes this
  /**
   * True only while the latest BoardID from the engine equals sent; while it is false, fromGib()
   * drops every other engine Event.
   */
  static boolean ready;
  static boolean keep;   // the click or key in progress finished the trick shown

  static Frame getFrame() { return frame; }
  static String getGibVersion() { return gib.version(); }

  public static void main(String[] args) {
    PatchManager.patch();
    frame = new Frame("GIB");
    // addNotify() makes the frame displayable before createImage(), which in AWT returns null for
    // a component that is not yet displayable.
    frame.addNotify();
    BridgeImages.init(frame, frame.createImage(1, 1));
    frame.setIconImage(BridgeImages.icon);
    GlobalInput.init();
    InfoDialog.init(frame);
    // Nothing else is built here; the splash calls start() back when it fires its action.
    UserManager.makeSplash(frame, new ActionListener() {
      public void actionPerformed(ActionEvent e) { start(); }
    }).setVisible(true);
  }

  /** Builds the table once the splash has loaded the setup. */
  static void start() {
    // Config is set from the loaded setup before the engine object is made.
    configure();
    gib = new Gib();
    // The engine sees this window only as link, registered for North.
    gib.addServer(link, Direction.NORTH);
    page = new LightweightContainer();
    page.setLayout(new GibLayout());
    ColorManager.setBackground(page, ColorManager.MAINWINDOW);
    frame.add(page);
    // A deal must exist before the hand panels are built from GameState.getDeck() below.
    GameState.newDeal();
    corners = new CornerPanelSet(page);
    trick = new TrickDisplay();
    box = new BiddingBox4();
    box.addActionListener(new ActionListener() {
      // The box fires Call.toString(), so this text rebuilds the same Call; humanCall() still
      // drops it if it is out of turn or illegal.
      public void actionPerformed(ActionEvent e) { humanCall(new Call(e.getActionCommand())); }
    });
    bidding = new LightweightContainer();
    bidding.setLayout(new GridLayout(1, 2));
    bidding.add(box);
    AuctionSummary.reset();
    setCenter(biddingView());
    hands = new HandPanelSet(GameState.getDeck(), page);
    hands.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { humanCard(new Card(e.getActionCommand())); }
    });
    hands.layoutHandPanels();
    KeyInputPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (GameState.isPlaying()) hands.handleKeyInput(e.getActionCommand());
        else if (GameState.isBidding()) {
          // During the auction, typed text is parsed into a Call; text that will not parse is
          // shown back in an error dialog and nothing is sent.
          try { humanCall(Translate.stringToCall(e.getActionCommand())); }
          catch (IllegalArgumentException ex) { GibDialog.error(e.getActionCommand()); }
        }
      }
    });
    KeyInputPanel.getPanel().setListening(frame, true);
    GlobalInput.register(frame);
    GlobalInput.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Any click or key releases a pause: the trick in progress is shown, and the finished one
        // is cleared unless keep says this same gesture just finished it.
        trick.showCurrentTrick();
        if (Setup.pauseIsOn() && !keep) trick.maybeClearTrick();
        keep = false;
        // held is swapped for an empty Vector before the replay because fromGib() may hold cards
        // again, for example when a replayed card completes another trick with the pause on; those
        // cards land in the new Vector while this loop walks the old one.
        Vector v = held;
        held = new Vector();
        holdCards(false);
        for (int i = 0; i < v.size(); i++) fromGib((Event) v.elementAt(i));
      }
    });
    GameState.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { stateChanged(); }
    });
    Setup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { corners.update(); hands.doHidden(); }
    });
    BridgeImages.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { hands.repaintHandPanels(); }
    });
    frame.setMenuBar(makeMenuBar());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { quit(); }
    });
    frame.setSize(Setup.startSize != null ? Setup.startSize : Const.MainWindowSize);
    frame.setMinimumSize(Const.MinimumMainWindowSize);
    frame.setVisible(true);
    // The first deal starts only after every view and listener is in place.
    startDeal();
  }

  /** Points the engine at this setup: who is human, scoring, time, name. */
  static void configure() {
    // Bit i is set when seat NESW[i] is human, so a human North and South give 1 | 4 = 5.
    int who = 0;
    for (int i = 0; i < 4; i++)
      if (Setup.isConfiguredHuman(Direction.NESW[i])) who |= 1 << i;
    // IMPs are checked before matchpoints; the remaining case passes 0 and the thinking time from
    // Setup.
    if (Setup.isImps()) Config.configureForGPFImps(who, Setup.getUsername());
    else if (Setup.isMatchpoints()) Config.configureForGPFMatchpoints(who, Setup.getUsername());
    else Config.configureForGPF(who, 0, Setup.getGibTime(), Setup.getUsername());
  }

  static Component biddingView() {
    // At first bidding holds only the box; after this runs it holds the summary at index 0 and the
    // box at 1. With two children the old summary is removed and the current one is put back in
    // front of the box.
    if (bidding.getComponentCount() > 1) bidding.remove(0);
    bidding.add(AuctionSummary.getPanel(), 0);
    return bidding;
  }

  static void setCenter(Component c) {
    // Only one component sits in CENTER at a time; validate() lays out the new one before
    // repaint().
    if (center != null) page.remove(center);
    center = c;
    page.add(c, GibLayout.CENTER);
    page.validate();
    page.repaint();
  }

  /** A new deal from GameState, or the one it holds when newDeal is false. */
  static void newDeal(boolean newDeal) {
    GameState.newDeal(newDeal);
    showDeal();
  }

  /** Lays out the deal GameState holds and starts it. */
  static void showDeal() {
    hands.deck = GameState.getDeck();
    hands.reset();
    trick.reset();
    AuctionSummary.reset();
    setCenter(biddingView());
    startDeal();
  }

  /** Hands the deal to the engine and opens the auction. */
  static void startDeal() {
    sendDeal();
    GameState.startBidding();
  }

  /** Restarts the engine with the deal GameState holds. */
  static void sendDeal() {
    // Engine cards held for the old board are thrown away, and the hands are enabled again.
    held.removeAllElements();
    holdCards(false);
    // This runs for every deal, so changes to the human seats or the scoring reach Config before
    // the engine hears the board.
    configure();
    // The engine gets the new BoardID first, then the dealer, the vulnerability and the four hands
    // in NESW order; ready stays false until the engine echoes that ID.
    sent = new BoardID(String.valueOf(++deals));
    ready = false;
    gib.addEvent(link, sent);
    gib.addEvent(link, GameState.getDealer());
    gib.addEvent(link, GameState.getVul());
    for (int i = 0; i < 4; i++) gib.addEvent(link, GameState.getHand(Direction.NESW[i]));
  }

  static void humanCall(Call c) {
    // Only a legal call from a human whose turn it is gets sent, and it is then applied locally.
    if (!GameState.humanIsNext() || !GameState.isLegalCall(c)) return;
    gib.addEvent(link, c);
    bid(c);
  }

  static void humanCard(Card c) {
    // True when a mouse or key event is being dispatched, false when the card comes from code such
    // as autoplay.
    boolean gesture = EventQueue.getCurrentEvent() instanceof InputEvent;
    gib.addEvent(link, c);
    play(c);
    // Read after play(), so four shown cards means this card completed the trick; only then, and
    // only for a real gesture, does the global input handler keep the trick on view.
    keep = gesture && trick.cardsShown.size() == 4;
  }

  /** While engine moves are held, the hands take no card, so a press on one only continues, as a click elsewhere. */
  static void holdCards(boolean on) {
    for (int i = 0; i < 4; i++) if (HandPanelSet.hp[i] != null) HandPanelSet.hp[i].setEnabled(!on);
  }

  /** A call, the human's or the engine's, to the auction and its views. */
  static void bid(Call c) {
    AuctionSummary.bid(c);
    GameState.bid(c);
    afterMove();
  }

  /** A card, for the seat to play, to the trick and the hands. */
  static void play(Card c) {
    // The seat is read before the card is applied anywhere, so it names the player of this card.
    DirectedCard d = new DirectedCard(c, GameState.next());
    trick.play(d);
    hands.play(d);
    afterMove();
  }

  /** Moves to the play, or to the result, when a move has ended a phase. */
  static void afterMove() {
    // Comparing center makes each switch happen once: the trick view is set when play begins, and
    // the score panel when the deal is over, whether from the trick view or straight from the
    // auction, as after a pass-out.
    if (GameState.isPlaying() && center != trick) {
      setCenter(trick);
      hands.startPlay();
    } else if (GameState.isWaiting() && (center == trick || center == bidding)) {
      hands.endDeal();
      setCenter(GameState.makeScorePanel());
    }
  }

  static void stateChanged() {
    Direction next = GameState.next();
    box.update();
    // && binds tighter than ||, so Undo is enabled on the human's turn once a card has been
    // played, or during the auction once any call exists.
    undoItem.setEnabled(GameState.humanIsNext() && GameState.lastPlay() != null
        || GameState.isBidding() && GameState.humanIsNext() && GameState.getBidding().length() > 0);
    redoItem.setEnabled(GameState.humanIsNext() && !GameState.redoIsEmpty());
    hintItem.setEnabled(GameState.humanIsNext());
    claimItem.setEnabled(GameState.isPlaying() && GameState.humanIsNext());
    concedeItem.setEnabled(GameState.isPlaying() && GameState.humanIsNext());
    nextItem.setEnabled(Setup.hasMoreBoards());
    corners.update();
    // Between deals no hand is activated and no bell rings.
    if (GameState.isWaiting()) return;
    hands.activate(next);
    // The bell and autoplay fire only when the turn has moved to a human seat since the last
    // check.
    if (GameState.humanIsNext() && !next.equals(lastNext)) {
      if (Setup.bellIsOn()) Toolkit.getDefaultToolkit().beep();
      if (GameState.isPlaying()) hands.maybeAutoplay(next);
    }
    lastNext = next;
  }

  /** An Event from the engine, on the AWT event thread. */
  static void fromGib(Event e) {
    // Any BoardID resets ready: the echo of sent turns it on and a stale board's ID turns it off,
    // so moves still coming for an old deal are dropped.
    if (e instanceof BoardID) ready = e.equals(sent);
    if (!ready) return;
    if (e instanceof Call) {
      bid((Call) e);
    } else if (e instanceof Card) {
      // A card is held if others already are, which keeps their order, or if the pause is on and a
      // full trick is shown; the hands then take no card until the global input handler replays
      // held.
      if (!held.isEmpty() || Setup.pauseIsOn() && trick.cardsShown.size() == 4) {
        held.addElement(e);
        holdCards(true);
        return;
      }
      play((Card) e);
    } else if (e instanceof Hint) {
      // A card hint is marked in the hands; any other hint goes to a dialog.
      GameState.setExpectingHint(false);
      Event h = ((Hint) e).getEvent();
      if (h instanceof Card) hands.hint((Card) h);
      else InfoDialog.infoDialog(Translate.t("Hint"), Translate.t(h));
    } else if (e instanceof Thought) {
      if (Setup.thinkingIsOn() && ((Thought) e).getEvent() instanceof Card)
        hands.think((Card) ((Thought) e).getEvent());
    } else if (e instanceof Explanation) {
      AuctionSummary.explain((Explanation) e);
    } else if (e instanceof Projection) {
      if (Setup.projectionIsOn()) hands.project((Projection) e);
    } else if (e instanceof Claim) {
      // An engine claim is recorded and put to the user in a blocking yes/no dialog; the answer is
      // both sent back to the engine and applied here.
      GameState.requestClaim((Claim) e);
      boolean yes = JOptionPane.showConfirmDialog(frame, Translate.t("GIB is $. Accept?", e.toString()),
          Translate.t("Claim"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      gib.addEvent(link, new ClaimResponse(yes));
      if (yes) GameState.acceptClaim();
      else GameState.declineClaim();
      afterMove();
    } else if (e instanceof ClaimResponse) {
      // The engine's answer to a claim the human made through claim().
      if (((ClaimResponse) e).accepted()) GameState.acceptClaim();
      else {
        GameState.declineClaim();
        InfoDialog.infoDialog(Translate.t("Claim"), Translate.t("Claim declined"));
      }
      afterMove();
    } else if (!(e instanceof BoardID)) {
      // Any other Event is shown as text; BoardID is left out because it was handled above.
      InfoDialog.infoDialog("GIB", e.toString());
    }
  }

  /** Takes back moves until the human's last one is undone. */
  static void undo() {
    // Each pass takes back one move here and sends one Undo to the engine, until the human is
    // next. For example, with South human and the auction 1C P 1H P, South to call, it takes four
    // passes and ends with 1C undone. An empty play or auction ends the loop early.
    do {
      if (GameState.isPlaying()) {
        Card c = GameState.lastPlay();
        if (c == null) return;
        GameState.undo();
        hands.undo(c);
        trick.undo(c);
      } else {
        if (GameState.getBidding().length() == 0) return;
        GameState.undo();
        AuctionSummary.undo(new Undo());
      }
      gib.addEvent(link, new Undo());
    } while (!GameState.humanIsNext());
  }

  static void redo() {
    // The move to replay is peeked at. A card is shown for the seat now next; anything else is
    // taken as a Call. The same move is then sent to the engine.
    Object o = GameState.redoPeek();
    if (o instanceof Card) {
      DirectedCard d = new DirectedCard((Card) o, GameState.next());
      trick.play(d);
      hands.redo(d);
    } else {
      AuctionSummary.bid((Call) o);
      GameState.redo();
    }
    gib.addEvent(link, (Event) o);
    afterMove();
  }

  static void hint() {
    // The flag is set before asking, and fromGib() clears it when the Hint arrives.
    GameState.setExpectingHint(true);
    gib.addEvent(link, new HintRequest());
  }

  static void claim() {
    // The reply comes back as a ClaimResponse in fromGib().
    GameState.requestClaim(new Claim());
    gib.addEvent(link, new Claim());
  }

  static void concede() {
    GameState.concede();
    afterMove();
  }

  static void lastTrick() {
    if (trick.showLastTrickAllowed()) trick.showOldTrick(GameState.lastTrick());
  }


  /**
   * These are set by makeMenuBar() and read by stateChanged(), so the menu bar must be built
   * before a state change reaches it.
   */
  static MenuItem undoItem, redoItem, hintItem, claimItem, concedeItem, nextItem;

  static MenuItem item(Menu m, String label, ActionListener l) {
    MenuItem i = new MenuItem(Translate.t(label));
    i.addActionListener(l);
    m.add(i);
    return i;
  }

  static void toggle(Menu m, String label, boolean on, ItemListener l) {
    CheckboxMenuItem i = new CheckboxMenuItem(Translate.t(label), on);
    i.addItemListener(l);
    m.add(i);
  }

  /** A file the user picks, or null. */
  static File chooseFile(boolean save, boolean pbn) {
    // Opens in the working directory; the PBN filter is used for deal files and none for saved
    // games.
    JFileChooser c = new JFileChooser(new File("."));
    if (pbn) c.setFileFilter(new PbnFileFilter());
    int r = save ? c.showSaveDialog(frame) : c.showOpenDialog(frame);
    return r == JFileChooser.APPROVE_OPTION ? c.getSelectedFile() : null;
  }

  /** Tells the engine the auction so far, as after a set contract. */
  static void resendAuction() {
    // The engine is restarted on the board, then every call so far goes, in order, to the summary
    // and to the engine.
    sendDeal();
    AuctionSummary.reset();
    Bidding b = GameState.getBidding();
    for (int i = 0; i < b.length(); i++) {
      AuctionSummary.bid(b.getBid(i));
      gib.addEvent(link, b.getBid(i));
    }
  }

  static MenuBar makeMenuBar() {
    MenuBar bar = new MenuBar();
    Menu deal = new Menu(Translate.t("Deal"));
    item(deal, "New deal", new ActionListener() {
      public void actionPerformed(ActionEvent e) { newDeal(true); } });
    nextItem = item(deal, "Next board", new ActionListener() {
      public void actionPerformed(ActionEvent e) { GameState.nextBoard(); showDeal(); } });
    item(deal, "Replay deal", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A finished board first has its result taken back, then the same deck is dealt again.
        if (GameState.isWaiting()) GameState.undoResult();
        newDeal(false);
      } });
    item(deal, "Open board file...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = chooseFile(false, true);
        if (f == null) return;
        // If loading fails, the error is shown and the current deal is kept.
        try { Setup.loadBoards(f); }
        catch (IOException ex) { GibDialog.error(ex.toString()); return; }
        newDeal(true);
      } });
    item(deal, "Save deal...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = chooseFile(true, true);
        try { if (f != null) GameState.saveDeal(f, true); }
        catch (IOException ex) { GibDialog.error(ex.toString()); }
      } });
    item(deal, "Save game...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = chooseFile(true, false);
        try { if (f != null) GameState.saveGame(f); }
        catch (IOException ex) { GibDialog.error(ex.toString()); }
      } });
    item(deal, "Load game...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = chooseFile(false, false);
        if (f == null) return;
        // showDeal() runs even when loading fails, and lays out whatever GameState then holds.
        GameState.setWaiting();
        try { GameState.loadGame(f); }
        catch (Exception ex) { GibDialog.error(ex.toString()); }
        showDeal();
      } });
    deal.addSeparator();
    item(deal, "Enter deal...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final DealDialog2 dd = new DealDialog2(frame, Translate.t("Enter deal"), false);
        dd.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("ok")) {
              // The deck is replaced only on ok; the dialog is disposed either way.
              GameState.setDeck(dd.getDeck());
              newDeal(false);
            }
            dd.dispose();
          } });
        dd.pack();
        dd.setVisible(true);
      } });
    item(deal, "Deal type...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { DealConstraints.showDialog(frame); } });
    item(deal, "Set contract...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final ContractDialog cd = new ContractDialog(frame, Translate.t("Set contract"), false);
        cd.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Ignored once the auction is over; otherwise the engine is resynced with the auction,
            // and afterMove() switches to play when GameState reports it.
            if (e.getActionCommand().equals("ok") && GameState.isBidding()) {
              GameState.setContract(cd.getContract());
              resendAuction();
              afterMove();
            }
            cd.dispose();
          } });
        cd.pack();
        cd.setVisible(true);
      } });
    deal.addSeparator();
    item(deal, "Quit", new ActionListener() {
      public void actionPerformed(ActionEvent e) { quit(); } });
    bar.add(deal);

    Menu play = new Menu(Translate.t("Play"));
    undoItem = item(play, "Undo", new ActionListener() {
      public void actionPerformed(ActionEvent e) { undo(); } });
    redoItem = item(play, "Redo", new ActionListener() {
      public void actionPerformed(ActionEvent e) { redo(); } });
    hintItem = item(play, "Hint", new ActionListener() {
      public void actionPerformed(ActionEvent e) { hint(); } });
    claimItem = item(play, "Claim", new ActionListener() {
      public void actionPerformed(ActionEvent e) { claim(); } });
    concedeItem = item(play, "Concede", new ActionListener() {
      public void actionPerformed(ActionEvent e) { concede(); } });
    GameState.addActionListener(new PlayOnlyMenuItemMangler(item(play, "Last trick", new ActionListener() {
      public void actionPerformed(ActionEvent e) { lastTrick(); } })));
    bar.add(play);

    Menu view = new Menu(Translate.t("View"));
    item(view, "Score history", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GibDialog.plain(Translate.t("Score history"), GameState.getScoreHistory().getPanel()); } });
    item(view, "Session history", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GibDialog.plain(Translate.t("Session history"), GameState.getSessionHistory().getPanel()); } });
    item(view, "Bidding history", new ActionListener() {
      public void actionPerformed(ActionEvent e) { AuctionSummary.showDialog(); } });
    GameState.addActionListener(new PlayOnlyMenuItemMangler(item(view, "Review play", new ActionListener() {
      public void actionPerformed(ActionEvent e) { PlaySummary.showPlaySummary(); } })));
    GameState.addActionListener(new PlayOnlyMenuItemMangler(item(view, "Double dummy", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The double-dummy result is computed off the event thread so the window stays live; the
        // text, or the exception's text, is shown back on the event thread by invokeLater().
        new Thread() {
          public void run() {
            String r;
            try { r = DoubleDummy.result(GameState.getDeck(), GameState.contract(), GameState.getPlaying()); }
            catch (IOException ex) { r = ex.toString(); }
            final String result = r;
            EventQueue.invokeLater(new Runnable() {
              public void run() { InfoDialog.infoDialog(Translate.t("Double dummy"), result); } });
          }
        }.start();
      } })));
    bar.add(view);

    Menu settings = new Menu(Translate.t("Settings"));
    item(settings, "Game setup...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final SetupDialog sd = new SetupDialog(frame);
        Setup.setSetupDialog(sd);
        sd.addComponentListener(new ComponentAdapter() {
          // The settings apply when the dialog is hidden, unless it reports isJunk().
          public void componentHidden(ComponentEvent e) { if (!sd.isJunk()) sd.doit(); } });
        sd.pack();
        sd.setVisible(true);
      } });
    item(settings, "Thinking time...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { Setup.showTimeDialog(); } });
    item(settings, "N/S convention card...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { CCard.showDialog(frame, true); } });
    item(settings, "E/W convention card...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { CCard.showDialog(frame, false); } });
    item(settings, "Colors...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { ColorManager.makeDialog(frame); } });
    item(settings, "Language...", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Translate.showDialog(frame, new ActionListener() {
          // The language dialog's listener ends the program through quit().
          public void actionPerformed(ActionEvent e) { quit(); } });
      } });
    Menu backs = new Menu(Translate.t("Card backs"));
    CheckboxMenuItemGroup group = new CheckboxMenuItemGroup();
    String[] styles = BridgeImages.getBackStyles();
    // A null style list gives an empty submenu.
    for (int i = 0; styles != null && i < styles.length; i++) {
      final MyCheckboxMenuItem b = new MyCheckboxMenuItem(styles[i]);
      b.setState(styles[i].equals(BridgeImages.getBackStyle()));
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { BridgeImages.makeFans(b.getLabel()); } });
      group.add(b);
      backs.add(b);
    }
    settings.add(backs);
    settings.addSeparator();
    toggle(settings, "Autoplay", Setup.autoplayIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setAutoplay(e.getStateChange() == ItemEvent.SELECTED); } });
    toggle(settings, "Pause after trick", Setup.pauseIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setPause(e.getStateChange() == ItemEvent.SELECTED); } });
    toggle(settings, "Show GIB thoughts", Setup.thinkingIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setThinking(e.getStateChange() == ItemEvent.SELECTED); } });
    toggle(settings, "Show all hands", Setup.showAllIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setShowAll(e.getStateChange() == ItemEvent.SELECTED); } });
    toggle(settings, "Show projections", Setup.projectionIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setProjection(e.getStateChange() == ItemEvent.SELECTED); } });
    toggle(settings, "Statistics", Setup.statsIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setStats(e.getStateChange() == ItemEvent.SELECTED); } });
    toggle(settings, "Bell", Setup.bellIsOn(), new ItemListener() {
      public void itemStateChanged(ItemEvent e) { Setup.setBell(e.getStateChange() == ItemEvent.SELECTED); } });
    bar.add(settings);

    Menu help = new Menu(Translate.t("Help"));
    item(help, "GIB help", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        InfoDialog.show(HelpDialog.makeDialog(frame, Translate.t("GIB help"))); } });
    bar.setHelpMenu(help);
    return bar;
  }

  static void quit() {
    // The setup and username are saved and the engine is stopped before the process exits.
    Setup.saveSetup();
    Setup.saveUsername();
    gib.stop();
    System.exit(0);
  }

  /** The engine's side of the table: its Events go to the event thread. */
  static class Link extends Server {
    /**
     * invokeLater() runs each Event on the AWT event thread in the order queued, so fromGib()
     * shares one thread with the UI handlers.
     */
    public void add(final Event e) {
      EventQueue.invokeLater(new Runnable() {
        public void run() { fromGib(e); }
      });
    }

    public void sayAll(final String s) {
      EventQueue.invokeLater(new Runnable() {
        public void run() { InfoDialog.infoDialog("GIB", s); }
      });
    }
  }
}
