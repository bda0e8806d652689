/*
 * Builds and arranges the four seat panels of a game page: each seat gets a HandPanel, a nametag
 * and, when vulnerable, a Vul tag, wrapped in a GridBag panel that is added to the container mp.
 * Panels, labels, tags and the blink timer are static and created once, so later instances and
 * reset reuse them and only load new hands. Hand panels report card presses through
 * actionPerformed, which re-fires them to this set's own listeners; play, redo and undo then move
 * cards and update GameState. During play, showDummy may swap in a DummyHandPanel when there is
 * room, and doHidden chooses which hands show their faces from Setup and GameState.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import dradatix.Card;
import dradatix.DirectedCard;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.Projection;

/**
  This class manages the set of four HandPanels
  in a GamePanel.

  A HandPanelSet sits in a GamePanel and contains four HandPanel
  of various kinds, each of which should (for now) be a JComponent
  derivative.  It uses a LightweightContainer to organize components
  in a GamePanel.
*/
class HandPanelSet implements ActionListener {

	Container mp;
	Deck deck;

	/**
	 * Panels currently shown, indexed by Direction.toInt(). Each entry equals ohp except where
	 * showDummy has put in a dummy panel.
	 */
	static HandPanel[] hp = new HandPanel[4];
	static HandPanel[] ohp = new HandPanel[4]; // 'original' handpanels
	static DummyHandPanel dhp;
	static JLabel[] nametags = new JLabel[4];
	static JLabel[] vultags = new JLabel[4];
	/**
	 * GridBag wrappers built by makePanel, one per seat; they are reused and refilled on every
	 * makePanel call.
	 */
	static Container[] panels = new Container[4];
	static Component[] blanks = new Component[4];
	static Timer blinkTimer;
	boolean inverted = false;
	boolean dummyVisible = false;
	/**
	 * Cleared by the first play. startPlay rebuilds through reset only when a card has been played
	 * since the last init.
	 */
	boolean untouched = true;
	/**
	 * Seat whose hint or think highlight is shown, or null when none is shown.
	 */
	Direction highlightDirection;
	boolean blinkDisabled = false;

	/**
	 * Creates each seat's panel and nametag, and the blink timer, only on first use. Otherwise it
	 * reuses them and gives the existing panels the deck's new hands.
	 */
	void init() {
		for (int i= 0; i < 4; i++) {
			Direction dir = new Direction(i);
			Hand h = deck.getHand(dir);

			if (ohp[i] == null) {
				if (i%2 == 0) {
					ohp[i] = new HorizontalHandPanel(h,dir);
				} else {
					ohp[i] = new VerticalHandPanel(h,dir);
				}
				ohp[i].addActionListener(this);
				// unhighlight runs on every GameState action event. It is registered with the
				// seat's panel, once, so later inits add no more such listeners.
				GameState.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							unhighlight();
						}
					});
			} else {
				ohp[i].setHand(h);
			}

			// Points hp back at the original panels, undoing any dummy panel that showDummy
			// swapped in.
			hp[i] = ohp[i];

			if (nametags[i] == null) {
				nametags[i] = new JLabel("", SwingConstants.CENTER);
				nametags[i].setFont(Const.SMALL_FONT);
				nametags[i].addMouseListener(
					new NametagListener(this, dir));
			}

			resetNametag(dir);
			panels[i] = makePanel(dir);

		}

		if (dhp == null) {
			dhp = new DummyHandPanel(deck.getHand(Direction.NORTH),Direction.NORTH);
		}

		// doHidden reads hp for all four seats, so it runs only after the loop has filled them.
		doHidden();

		if (blinkTimer == null) {
			// One repeating 1300 ms timer is shared by all instances; it calls maybeBlink on the
			// set whose init created it.
			blinkTimer = new Timer(1300,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) { maybeBlink(); }
				});
			blinkTimer.start();
		}
	}

	Container makePanel(Direction dir) {
		return makePanel(dir, true);
	}

	/**
	 * Reuses and empties the seat's existing panel, so after the first call the returned container
	 * is the same object as panels[i]. The nametag row goes in row 0 and the hand in row 2.
	 */
	Container makePanel(Direction dir, boolean useNametags) {
		int i = dir.toInt();
		JPanel panel;

		if (panels[i] != null) {
			panel = (JPanel) panels[i];
			panel.removeAll();
		} else {
			panel = new JPanel();
			panel.setDoubleBuffered(true);
			panel.setOpaque(false);
			panel.setLayout(new GridBagLayout());
		}

		Container nametagRow = new LightweightContainer();
		nametagRow.setLayout(new GridBagLayout());

		// A vulnerable seat gets its nametag, a 3x3 spacer and the "Vul" tag in columns 0 to 2.
		// Without nametags (a dropped dummy short on height) the row stays empty.
		if (!useNametags) {
		} else if (GameState.getVul().isVul(dir)) {
			gbt.add(nametagRow, nametags[i],0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.EAST);
			gbt.add(nametagRow, blanks[i],1,0,1,1);
			gbt.add(nametagRow, vultags[i],2,0,1,1,GridBagConstraints.NONE,GridBagConstraints.WEST);
		} else {
			gbt.add(nametagRow, nametags[i],0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.CENTER);
		}

		// West and East fill horizontally and anchor north-west or north-east; North and South
		// fill vertically and anchor to their own side.
		if (dir.equals(Direction.WEST)) {
			gbt.addFill(panel, nametagRow,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTH);
			gbt.addFill(panel, hp[i],0,2,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST);
		} else if (dir.equals(Direction.EAST)) {
			gbt.addFill(panel, nametagRow,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTH);
			gbt.addFill(panel, hp[i],0,2,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHEAST);
		} else if (dir.equals(Direction.NORTH)) {
			gbt.addFill(panel, nametagRow,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTH);
			gbt.addFill(panel, hp[i],0,2,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.NORTH);
		} else if (dir.equals(Direction.SOUTH)) {
			gbt.addFill(panel, nametagRow,0,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.SOUTH);
			gbt.addFill(panel, hp[i],0,2,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.SOUTH);
		} else {
			warn("makePanel(): non-compass direction?! : "+dir);
		}
		return panel;
	}

	/**
	 * Takes all four panels out of mp; reset and showDummy follow this with layoutHandPanels to
	 * add them back.
	 */
	void remove() {
		for (int i = 0; i < 4; i++) {
			mp.remove(panels[i]);
		}
	}

	void reset() {
		remove();
		for (int i = 0; i < 4; i++) {
			resetNametag(Direction.NESW[i]);
		}
		init();
		layoutHandPanels();
	}

	void startPlay() {
		// After a played card, reset restores the original panels first. Declarer's left-hand
		// opponent is then activated as the next to play, and the dummy is dropped at once when
		// neither defender is human.
		if ( ! untouched) { reset(); }
		eraseProjections();
		Direction decl = GameState.contract().declarer();
		Direction du = GameState.contract().dummy();
		Direction opp = decl.LHO();
		// When declarer is a computer and dummy is human, declarer's hand is turned face up.
		if ( ! Setup.isHuman(decl,true) && Setup.isHuman(du,true)) {
			invert();
		}
		activate(opp);
		dummyVisible = false;
		if ( ! Setup.isHuman(opp) && ! Setup.isHuman(opp.partner())) {
			showDummy();
		}
		doHidden();
		for (int i = 0; i < 4; i++) {
			hp[i].repaint();
		}
		mp.validate();
	}

	private void invert() {
		setHidden(GameState.contract().declarer(), false);
	}

	synchronized void play(DirectedCard c) { play(c, false); }
	synchronized void redo(DirectedCard c) { play(c, true); }

	synchronized void play(DirectedCard c, boolean redo) {
	  Direction dir = c.getDirection();
	  showDummy();
	  untouched = false;
	  unhighlight();
	  // The steps run in this order: show the dummy, clear the highlight, remove the card from its
	  // seat's panel, then update GameState.
	  hp[dir.toInt()].removeCard(c);
	  if (redo) {
		GameState.redo();
	  } else {
		GameState.play(c);
	  }
	}

	synchronized void undo(Card c) {
		int next = GameState.next().toInt();
		// The card goes to whichever seat GameState.next() names at the moment of the call.
		hp[next].addCard(c);
	}

	void activate(Direction dir) {
		// Exactly one nametag gets the opaque active colour. Restarting the blink timer delays the
		// next blink by a full 1300 ms.
		for (int i = 0; i < 4; i++) {
			if (i == dir.toInt()) {
				nametags[i].setOpaque(true);
				ColorManager.setBackground(nametags[i], ColorManager.ACTIVE);
			} else {
				nametags[i].setOpaque(false);
				ColorManager.setBackground(nametags[i], ColorManager.MAINWINDOW);
			}
		}
		blinkTimer.restart();
	}

	void resetNametag(Direction dir) {
		JLabel l = nametags[dir.toInt()];

		ColorManager.setForeground(l,ColorManager.CLICKABLE);
		ColorManager.setBackground(l,ColorManager.MAINWINDOW);

		// The text is the translated seat name plus at most one suffix: dummy while playing (if
		// translatable), the username for a human seat with a non-empty name, or GIB for a
		// computer seat. A human seat without a username gets no suffix.
		String s = t(dir.toLongString());
		if (GameState.isPlaying() &&
			dir.equals(GameState.contract().dummy()) &&
			Translate.canTranslate("dummy")) {
			s = s + " (" +t("dummy") + ")";
		} else if (Setup.isHuman(dir) && Setup.getUsername().length() > 0) {
			s = s + " (" + Setup.getUsername() + ")";
		} else {
			if (! Setup.isHuman(dir)) {
				s = s + " (GIB)";
			}
		}

		l.setText(s);
		l.invalidate();
		Container p = l.getParent();
		if (p != null) { p.validate(); }
	}

	void maybeBlink() {
		if (blinkDisabled) { return; }
		Direction dir = GameState.next();
		if (dir == null || dir.equals(Direction.OBSERVER)) { return; }
		synchronized(this) {
			// Only a computer seat, or a human seat waiting for a hint, blinks. The bounds check
			// skips direction indexes outside the nametag array.
			if (Setup.isHuman(dir,false) && ! GameState.isExpectingHint()) { return; }
			int i = dir.toInt();
			if (nametags.length > i && nametags[i] != null) {
				ColorManager.blink(nametags[i]);
			}
		}
	}

	void setBlinkDisabled(boolean b) { blinkDisabled = b; }

	void maybeAutoplay(Direction dir) {
		final int i = dir.toInt();
		// Waits 500 ms on a one-shot timer. The seat index is captured now, but hp[i] is read only
		// when the timer fires, so a panel swapped in meanwhile is the one asked.
		Timer t = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hp[i].maybeAutoplay();
			}
		});
		t.setRepeats(false);
		t.start();
	}

	boolean playIsForced() {
		int next = GameState.next().toInt();
		// An index outside 0 to 3, meaning next is not a seat, returns false instead of raising an
		// array error.
		if (next < 0 || next >= 4) {
			return false;
		} else {
			return hp[next].playIsForced();
		}
	}

	void showDummy() {
		if (dummyVisible) { return; }
		debug("dropping dummy...");
		Direction decl = GameState.contract().declarer();
		Direction du = GameState.contract().dummy();
		int dui = du.toInt();
		// A separate dummy panel is used only when declarer is North-South and hivis images are
		// off. Otherwise the dummy's own panel is simply turned face up.
		if (decl.isNS() && ! BridgeImages.hivis()) {
			DummyHandPanel newdhp =
				new DummyHandPanel(deck.getHand(du),du);
			newdhp.addActionListener(this);
			newdhp.setHidden(false);

			// now see if we've got enough room
			int totalHeight = mp.getSize().height;
			int declarerHeight = panels[decl.toInt()].getSize().height;
			int trickDisplayHeight =
				BridgeImages.getTrickDisplaySize().height;
			// Room for the dummy is mp's height minus declarer's panel and the trick display; for
			// example, 600 - 150 - 200 leaves 250.
			int availableHeight = totalHeight
								- declarerHeight
								- trickDisplayHeight;
			debug("totalHeight = "+totalHeight+
				", availableHeight = "+availableHeight+
				", dhp preferred height = "+newdhp.getPreferredSize().height+
				", nametag height = "+nametags[dui].getPreferredSize().height);
			if (availableHeight < newdhp.getPreferredSize().height) {
				debug("tight on available height - cramming dummy");
				newdhp.cram();
			}
			// This is checked again after cram. Only if the dummy still does not fit does it stay
			// in its regular panel, face up.
			if (availableHeight < newdhp.getPreferredSize().height) {
				debug("not enough available height - not dropping dummy");
				setHidden(du, false);
			} else {
				hp[dui] = newdhp;
				mp.remove(panels[dui]);
				// The nametag is kept only if the panel, 6 more pixels and the nametag all fit.
				// For example, 250 available with a 230 panel and a 16 nametag is 2 short, so the
				// dummy goes in without its nametag.
				if (availableHeight <
						newdhp.getPreferredSize().height +
						6 +
						nametags[dui].getPreferredSize().height) {
					debug("tight on space - omitting dummy nametag");
					panels[dui] = makePanel(du, false);
				} else {
					panels[dui] = makePanel(du);
				}
				// Removing and re-adding all four panels puts the swapped panel into mp.
				remove();
				layoutHandPanels();
			}
		} else {
			setHidden(du, false);
		}
		hp[dui].invalidate();
		panels[dui].invalidate();
		mp.validate();
		dummyVisible = true;
	}

	void setHidden(Direction dir, boolean b) {
		int i = dir.toInt();
		if (hp[i].isHidden() != b) {
			hp[i].setHidden(b);
			panels[i].invalidate();
		}
	}

	void doHidden() {
		boolean valid = false;
		for (int i=0; i < 4; i++) {
			Direction dir = Direction.NESW[i];
			boolean b = true;
			// A hand is face up if its seat is human, show-all is on, it is a configured human
			// seat during autoplay, or it is the dummy after the drop. Every other hand is hidden.
			if (Setup.isHuman(dir) ||
								Setup.showAllIsOn() ||
								( GameState.isAutoplaying() &&
								  Setup.isConfiguredHuman(dir)) ||
								(dummyVisible && GameState.isPlaying() &&
								 GameState.contract().dummy().equals(dir))) {
				b = false;
			}
			if (hp[i].isHidden() != b) {
				setHidden(dir, b);
				valid = true;
			}
		}
		// mp is validated only when some seat's hidden state actually changed.
		if (valid) {
			mp.validate();
		}
	}

	void showAll() {
		for (int i = 0; i < 4; i++) {
			setHidden(Direction.NESW[i], false);
		}
		mp.validate();
	}

	void layoutHandPanel(Direction dir) { layoutHandPanel(dir,1); }

	void layoutHandPanel(Direction dir, int strength) {
		// With inverted set, each panel is added at its partner's position, so North's panel goes
		// where South's would. strength is passed to mp.add unchanged.
		if (inverted) { dir = dir.partner(); }
		mp.add(panels[dir.toInt()], dir, strength);
	}

   /**
	This must be used to add the HandPanels to the
	appropriate container.
   */
	void layoutHandPanels() {
		layoutHandPanel(Direction.NORTH);
		layoutHandPanel(Direction.WEST);
		layoutHandPanel(Direction.EAST);
		layoutHandPanel(Direction.SOUTH);
	}

	void repaintHandPanels() {
		for (int i = 0; i < 4; i++) {
			if (hp[i] != null) {
				hp[i].repaint();
				hp[i].invalidate();
			}
			if (panels[i] != null) {
				panels[i].invalidate();
			}
		}
		mp.validate();
	}

	void hint(Card c) {
		// Records the next seat so that unhighlight later repaints the same panel. The panel
		// repaints only when BridgeImages reports a change.
		highlightDirection = GameState.next();
		if (BridgeImages.hint(c)) {
			hp[highlightDirection.toInt()].repaint();
		}
	}

	void think(Card c) {
		highlightDirection = GameState.next();
		if (BridgeImages.think(c)) {
			hp[highlightDirection.toInt()].repaint();
		}
	}

	void unhighlight() {
		if (highlightDirection != null) {
			if (BridgeImages.unhighlight()) {
				hp[highlightDirection.toInt()].repaint();
			}
			highlightDirection = null;
		}
	}

	void project(Projection proj) {
		Direction dir = proj.getDirection();
		int points = (int)proj.getPoints();
		JLabel l = nametags[dir.toInt()];
		// Shows the seat name with the projected points truncated to an int; eraseProjection
		// restores the normal text through resetNametag.
		l.setText(t(dir.toLongString())+" ("+points+")");
		l.invalidate();
		Container p = l.getParent();
		if (p != null) { p.validate(); }
	}

	void eraseProjection(Direction dir) {
		resetNametag(dir);
	}

	void eraseProjections() {
		for (int i = 0; i < 4; ++i) {
			eraseProjection(Direction.NESW[i]);
		}
	}

	void handleKeyInput(String s) {
		hp[GameState.next().toInt()].handleKeyInput(s);
	}

	void endDeal() {
		for (int i = 0; i < 4; i++) {
			final Direction dir = new Direction(i);
			// Turns every hand face up and reloads it from the deck. Nametags whose text contains
			// dummy are reset to the normal text.
			hp[i].setHidden(false);
			hp[i].setHand(deck.getHand(dir));
			if (nametags[i].getText().indexOf("dummy") >= 0) {
				resetNametag(dir);
			}
		}
		mp.validate();
	}

	public void actionPerformed(ActionEvent e) {
		// Relays card-press commands from the hand panels to this set's own listeners, with this
		// set as the event source.
		fireEvent(e.getActionCommand());
	}

	public void addActionListener(ActionListener l) {
		out = AWTEventMulticaster.add(out,l);
	}
	public void removeActionListener(ActionListener l) {
		out = AWTEventMulticaster.remove(out,l);
	}
	public void fireEvent(String s) {
		if (out != null) {
			ActionEvent e = new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, s);
			out.actionPerformed(e);
		}
	}
	ActionListener out;

	static void debug(String s) {
		SystemOut.println("HandPanelSet: "+s);
	}

	static void warn(String s) {
		SystemOut.println("HandPanelSet: "+s);
	}

	static String t(String s) { return Translate.t(s); }

	/**
	 * The Vul tags and 3x3 blanks are shared statics made once. deck and mp must be set before
	 * init, because init and doHidden use both.
	 */
	HandPanelSet(Deck d, Container pageparent) {
		deck = d;
		mp = pageparent;
		for (int i = 0; i < 4; i++) {
			if (vultags[i] == null) {
				vultags[i] = new JLabel(t("Vul"));
				ColorManager.setForeground(vultags[i],Color.red);
				ColorManager.setBackground(vultags[i],ColorManager.MAINWINDOW);
			}
			if (blanks[i] == null) {
				blanks[i] = new Blank(3,3);
				ColorManager.setBackground(blanks[i],ColorManager.MAINWINDOW);
			}
		}
		init();
	}

}
