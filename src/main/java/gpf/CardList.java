package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Stack;

import javax.swing.JComponent;

import dradatix.Rank;
import dradatix.Suit;

/** A specialized widget for choosing a list of cards. */
class CardList extends JComponent {

  // a few graphics parameters ...
  static Color mediumGray = new Color(127, 127, 127);
  static Font font = Const.HUGE_MONO_FONT;
  FontMetrics fm = getFontMetrics(font);
  int charWidth = fm.charWidth('a');
  /**
   * Fifteen columns: 13 ranks, a gap and the x. Column width is taken from 'a', which holds only
   * in a monospaced font.
   */
  Dimension size = new Dimension(15*charWidth, fm.getHeight());

  boolean assigned[] = new boolean[13]; // which ranks are taken
  int numAssigned = 0;
  /**
   * Ranks taken as x are pushed here, so replaceX removes the latest x first.
   */
  Stack smalls = new Stack(); // ranks taken as x's
  Suit suit; // for convenience
  int pressed = -1;
  // this junk here is for the "undo" function
  Stack oldSmalls = new Stack();
  int oldNumAssigned;
  boolean oldAssigned[] = new boolean[13];
  
  public Dimension getMinimumSize() {return size;}
  public Dimension getPreferredSize() {return size;}
  void reset() {
    assigned = new boolean[13];
    numAssigned = 0;
    smalls = new Stack();
    repaint();
  }
  void markAll() {
    for (int i = 0; i < 13; i++)
      assigned[i] = true;
    numAssigned = 13;
    smalls = new Stack();
    repaint();
  }
  Suit getSuit() {
    return suit;
  }

  public void paint(Graphics g) {
    g.setFont(font);
    StringBuffer sb1 = new StringBuffer();
    StringBuffer sb2 = new StringBuffer();
    // Column 0 shows rank index 12, which matches Rank(12-pn) in mouseReleased.
    for (int i = 12; i >= 0; i--) {
      sb1.append(!assigned[i] ? Translate.t(Rank.RANKS[i]) : " ");
      sb2.append(assigned[i] ? Translate.t(Rank.RANKS[i]) : " ");
    }
    // The x sits in column 14 and is hidden once all 13 ranks are taken.
    sb1.append(numAssigned == 13 ? "  " : " x");
    g.setColor(Color.black);
    g.drawString(sb1.toString(), 0, fm.getAscent());
    g.setColor(mediumGray);
    // Both strings are drawn at the same origin and padded with spaces, so free ranks show black
    // and taken ranks show gray in the same columns.
    g.drawString(sb2.toString(), 0, fm.getAscent());
  }

  /**
   * Holds one level only. Each change saves first, so undo reverts only the latest change.
   */
  void saveState() {
    oldSmalls = (Stack)(smalls.clone());
    oldNumAssigned = numAssigned;
    for (int i = 0; i < 13; i++)
      oldAssigned[i] = assigned[i];
  }

  void undo() {
    smalls = oldSmalls;
    numAssigned = oldNumAssigned;
    for (int i = 0; i < 13; i++)
      assigned[i] = oldAssigned[i];
  }

  // toggles the state of one rank nudges smalls for you also.
  void toggle(Rank rank) {
    if (assigned[rank.toInt()]) {
      replace(rank);
    } else {
      assign(rank);
    }
  }

  /** assigns the rank NOW */
  boolean assign(Rank rank) { return assign(rank, true); }
  boolean assign(Rank rank, boolean fire) {
    saveState();
    int index = rank.toInt();
    // An already taken rank returns false without firing, though the state has still been saved.
    if (!assigned[index]) {
      assigned[index] = true;
      numAssigned++;
      if (fire) fireEvent(rank.toString());
      repaint();
      return true;
    }
    return false;
  }

  /** choose a card for x */
  boolean assignX() { return assignX(true); }
  boolean assignX(boolean fire) {
    saveState();
    if (numAssigned < 13) {
      // Takes the lowest-indexed free rank.
      for (int i = 0; i < 13; i++)
        if (!assigned[i]) {
          smalls.push(new Rank(i));
          assigned[i] = true;
          numAssigned++;
          if (fire) fireEvent("x");
          repaint();
          return true;
        }
    }
    return false;
  }

  // chop a rank now (also depopulate x's)
  void replace(Rank rank) {replace(rank, true);}
  void replace(Rank rank, boolean fire) {
    saveState();
    int index = rank.toInt();
    if (assigned[index]) {
      assigned[index] = false;
      numAssigned--;
      // A rank taken as an x fires "-x"; a named rank fires "-" plus the rank.
      if (smalls.contains(rank)) {
        smalls.removeElement(rank);
        if (fire) fireEvent("-x");
      } else {
        if (fire) fireEvent("-" + rank.toString());
      }
      repaint();
    }
  }

  // chop an x
  void replaceX() {replaceX(true);}
  void replaceX(boolean fire) {
    saveState();
    // peek, not pop: replace saves the state again, and takes the x off the stack itself
    if (!smalls.empty())
      replace((Rank)smalls.peek(), fire);
  }

  // send events when certain messages change
  ActionListener actionListener; // delegate to actionListener
  public void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }
  public void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }
  public void fireEvent(String msg) {
    if (actionListener != null) { // no listeners registered yet
      ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg);
      actionListener.actionPerformed(e);
    }
  }

  //-------------- init /end ------------------------------------------
  // utility functions
  // Log messages with a nice prefix
  void debug(String s) {
    SystemOut.println("CardList: " + s);
  }
  void warn(String s) {
    SystemOut.println("CardList: " + s);
  }

  //-------------- init /end ------------------------------------------

  CardList(Suit s) {
    suit = s;
    this.setDoubleBuffered(true);
    // a click on a rank column toggles that rank; a click on the x column adds an x
    this.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          pressed = e.getX() / charWidth;
        }
        public void mouseReleased(MouseEvent e) {
          int pn = e.getX() / charWidth;
          // Press and release must fall in the same column, so a drag does nothing. Column 13 is
          // the gap and is ignored.
          if (pn == pressed) {
            if (pn >= 0 && pn < 13) {
              toggle(new Rank(12-pn));
            } else if (pn == 14) {
              assignX();
            }
          }
          pressed = -1;
        }
        public void mouseExited(MouseEvent e) {
          pressed = -1;
        }
      });
  }
}
