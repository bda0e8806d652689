/*
 * Shows the auction as a grid of small components in four seat columns, meant to sit in a scroll
 * pane. One static instance takes calls, undos and explanations through static methods. Each is
 * applied to its Bidding, which decides which call an explanation belongs to, and then shown as
 * BidButtons placed row by row. The first row holds one direction image per seat, and the position
 * counter then skips ahead to the dealer's column. Painting draws striped rows, the child
 * components and a double border into a new offscreen image, then copies it to the screen.
 */
package gpf;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dradatix.Bidding;
import dradatix.Call;
import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Explanation;
import dradatix.Undo;

/**
 * AuctionSummary displays short versions of the auction.
 */
class AuctionSummary extends JPanel implements ActionListener, Scrollable {
  /**
   * Holds every installed component in placement order, header images included, so uninstallLast
   * can remove the newest one.
   */
  Vector buttons;
  Hashtable bidButtonHash;
  Dealer dealer;
  /**
   * position is the next grid slot counting from 0 at the top left. Row r occupies slots 4r to
   * 4r+3.
   */
  int position, bidNum;
  Bidding bidding; // used to determine alertability of bids

  ////////////////////////////////////////////////////////////////
  // external interface
  static AuctionSummary as;

  static void bid(Call c) {
    as.handle(c);
  }

  static void undo(Undo undo) {
    as.handle(undo);
  }

  static void explain(Explanation e) {
    as.handle(e);
  }

  /**
   * Replaces the shared instance, so the static methods act on a fresh, empty auction from then
   * on.
   */
  static void reset() {
    as = new AuctionSummary();
    System.gc();
  }

  /**
   * Returns a JComponent whose contents are the AuctionSummary.
   */
  static Component getPanel() {
    if (as == null)
      as = new AuctionSummary();

    // Each call wraps the shared instance in a new scroll pane with a fixed 202 by 200 preferred
    // size.
    JComponent scroller = new JScrollPane(as, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
      Dimension size = new Dimension(202,200);
      public Dimension getPreferredSize() {
	return size;
      }
    };
    scroller.setBorder(null);
    return scroller;
  }

  /**
   * Shows the AuctionSummary in a Dialog window.
   */
  static void showDialog() {
    GibDialog.plain(t("bidding history"),
	       getPanel());
  }

  ////////////////////////////////////////////////////////////////
  // initialization
  AuctionSummary() {
    // The dealer is taken from GameState when none is given.
    this(GameState.getDealer());
  }

  /**
   * Creates AuctionSummary with the specified dealer.
   */
  AuctionSummary(Dealer d) {
    dealer = d;
    bidding = new Bidding(dealer);
    init();
  }

  /**
   * Use this to create an AuctionSummary if you already have a
   * Bidding available.
   */
  AuctionSummary(Bidding b) {
    dealer = b.dealer();
    bidding = b;
    init();
  }

  private void init() {
    setLayout(null);

    buttons = new Vector();
    bidButtonHash = new Hashtable();

    // now get dir's in order w/n -> s
    for (int i = 1; i <= 4; i++) {
      // Header images are added for SOUTH.rotate(1) through SOUTH.rotate(4), filling slots 0 to 3.
      int bmp = Direction.SOUTH.rotate(i).toInt();

      Component b = new ImageButton2(BridgeImages.dirs[bmp].image, "");
      b.setSize(50,25);
      install(b);
    }

    // and set up position where 'dealer' will be
    for (int i = 1; i <= 3; i++) {
      // position advances once for each of the first three rotations that is not the dealer. A
      // dealer equal to SOUTH.rotate(1) starts at slot 4 (column 0), and one matching none of the
      // three starts at slot 7 (column 3).
      if (Direction.SOUTH.rotate(i).equals(dealer)) {
	return;
      }
      position++;
    }
  }

  //////////////////// internal communication
  void handle(Undo undo) {
    // the call leaves the record too, so later explanations match the auction as it now stands
    bidding.undo();
    // Takes off the newest component, which after a call is that call's BidButton.
    uninstallLast();

    repaint();
  }
  
  void handle(Call c) {
    bidding.bid(c);

    BidButton bb = new BidButton(c);
    // The button is keyed by its Call so a later alerted explanation can find it and mark it.
    bidButtonHash.put(c, bb);
    bb.addActionListener(this);

    if (c.isAlerted()) {
      bb.alert();
      beep();
    }

    install(bb);

    repaint();
  }

  void handle(Explanation e) {
    Call c = bidding.explain(e);
    // A null result means the explanation matched no call in the record. It is shown in a dialog
    // only while GameState is waiting for one, and that flag is cleared first.
    if (c == null) {
      if (GameState.isExpectingExplanation()) {
	GameState.setExpectingExplanation(false);
	showExplanation(e);
      }
      return;
    }

    if (e.isAlerted()) {
      // get button for Call if it exists
      BidButton b = (BidButton) bidButtonHash.get(c);
      if (b != null) {
	b.alert();

	repaint();
      } else {
	debug("handle(Explanation): bidButton is null?!");
      }
      beep();
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // life in the interface
  public void actionPerformed(ActionEvent evt) {
    // only BidButtons send action events here
    BidButton bb = (BidButton) evt.getSource();
    Call call = bb.getCall();
    Explanation e = call.getExplanation();
    showExplanation(e);
  }

  public void showExplanation(Explanation e) {
    String title = t("explanation");
    String info;
    // A null explanation shows the translated fallback message.
    if (e != null) {
      info = e.toString();
    } else {
      info = t("No information available.");
    }

    GibDialog.info(title, info);
  }

  //////////////////// internal stuff
  void install(Component c) {
    install(c, position);    
    position++;

    // Revalidation happens when position reaches a multiple of four, so the enclosing scroll pane
    // picks up a new preferred height.
    if (position % 4 == 0) {
      // tell the scroller to adjust its range
      revalidate();
    }

    // try to set viewport to the bottom

    // search up until we find parent
    Component parent = getParent();

    // The panel's direct parent is a viewport, so the search climbs ancestors until it reaches the
    // JScrollPane.
    while (parent != null) {
      if (parent instanceof JScrollPane)
	break;
      parent = parent.getParent();
    }

    if (parent != null) {
      JScrollPane scroller = (JScrollPane) parent;
      // make sure room for it in viewport
      JScrollBar vsb = scroller.getVerticalScrollBar();
      if (vsb != null) {
	// Maximum minus visible amount is the largest value a scroll bar accepts, which shows the
	// bottom rows.
	vsb.setValue(vsb.getMaximum() - vsb.getVisibleAmount());
      }
    }
  }

  void install(Component c, int position) {
    // For slot 9, col is 1 and row is 2, giving x 52 and y 54.
    int col = position % 4;
    int row = position / 4;

    int y = rowToY(row);

    // Odd rows use the GREENBAR colour and even rows white, matching the stripes painted behind
    // them.
    if (row % 2 == 1)
      ColorManager.setBackground(c, ColorManager.GREENBAR);
    else
      ColorManager.setBackground(c, Color.white);

    c.setBounds(col * 50 + 2, y, 50, 25);
    add(c);
    buttons.addElement(c);
  }
  
  void uninstallLast() {
    Component c = (Component) buttons.lastElement();
    buttons.removeElement(c);
    remove(c);

    if (position % 4 == 0) {
      // tell the scroller to adjust its range
      revalidate();
    }

    position--;
  }
  
  private int columnToX(int col) {
    return col * 50 + 2;
  }

  private int rowToY(int row) {
    // Row 0 sits 2 pixels from the top and later rows start 4 pixels lower than 25 times the row
    // number (row 1 at 29). This leaves room for the border line under the header row.
    if (row == 0)
      return 2;
    else
      return row * 25 + 4;
  }
  
  private int getPreferredHeight() {
    // Height covers the row after the last used slot plus 25 pixels, and is never below 198. With
    // position 30, the last slot row is 7, rowToY(8) is 204, and the height is 229.
    return Math.max(rowToY(((position-1)/4)+1)+25,198);
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    Dimension size = getSize();
    Image image = createImage(size.width,size.height);
    Graphics ourG = image.getGraphics();

    // Only rows up to the last used slot get stripes, and everything below is filled white.
    int lastrow = (position - 1) / 4;

    Color c1 = ColorManager.getColor(ColorManager.GREENBAR);
    Color c2 = Color.white;

    for (int i = 0; i <= lastrow; i++) {
      if (i % 2 == 1)
	ourG.setColor(c1);
      else
	ourG.setColor(c2);
      ourG.fillRect(0,rowToY(i),size.width,25);
    }

    ourG.setColor(c2);
    int beginY = rowToY(lastrow+1);
    ourG.fillRect(0,beginY,size.width,size.height - beginY);

    ourG.setColor(getForeground());

    // sundry buttons
    Enumeration e = buttons.elements();
    while (e.hasMoreElements()) {
      Component c = (Component) e.nextElement();
      Rectangle r = c.getBounds();
      // Each child paints through a Graphics translated to its own bounds, so buttons are drawn
      // into the offscreen image rather than by the panel's own paint chain.
      Graphics g2 = ourG.create(r.x, r.y, r.width, r.height);
      try {
	c.paint(g2);
      } finally {
	g2.dispose();
      }
    }

    // border
    int w = size.width - 1;
    int h = size.height - 1;

    // Two nested rectangles form a 2-pixel border. The lines at y 27 and 28 separate the header
    // row, which ends at y 27.
    for (int i = 0; i < 2; i++) {
      ourG.drawRect(i, i, w-2*i, h-2*i);
      ourG.drawLine(0, 27+i, w, 27+i);
    }
    g.drawImage(image, 0, 0, null);
    ourG.dispose();
  }

  ////////////////////
  // Scrollable
  public Dimension getPreferredScrollableViewportSize() {
    // Matches the fixed preferred size given to the scroll pane in getPanel.
    return new Dimension(202,200);
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect,
					 int orientation,
					 int direction) {
    // Both increments move the view one pixel per step.
    return 1;
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect,
					 int orientation,
					 int direction) {
    return 1;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  public boolean getScrollableTracksViewportWidth() {
    // The panel follows the viewport's width but not its height, so vertical scrolling is driven
    // by getPreferredHeight.
    return true;
  }

  public Dimension getPreferredSize() {
    // Four 50-pixel columns starting at x 2 end at x 202.
    return new Dimension(202, getPreferredHeight());
  }

  protected void finalize() throws Throwable {
    debug(this + " just got finalized!");
  }

  void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  void debug(String msg) {
    SystemOut.println("AuctionSummary: " + msg);
  }

  void warn(String msg) {
    SystemOut.println("AuctionSummary: " + msg);
  }

  static String t(String s) {
    return Translate.t(s);
  }
}
