package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dradatix.Call;

/**
 * The human's bidding box: a BidButton for each of the 38 calls, Pass,
 * Dbl and Rdbl on the top row and a row for each level below.  Only the
 * calls GameState takes now are enabled; a click fires call.toString().
 */
class BiddingBox4 extends LightweightContainer implements ActionListener {
  BidButton[] buttons = new BidButton[38];
  ActionListener out;

  BiddingBox4() {
    setLayout(null);
    int w = Const.BiddingBoxSize.width / 5, h = Const.BiddingBoxSize.height / 8;
    for (int i = 0; i < 38; i++) {
      String c = i < 3 ? new String[] { "P", "X", "XX" }[i] : (i + 2) / 5 + "" + "CDHSN".charAt((i + 2) % 5);
      buttons[i] = new BidButton(new Call(c));
      // calls 3..37 are 5*level+strain-2, so level 1 lands in row 1
      if (i < 3) buttons[i].setBounds(w * 5 * i / 3, 0, w * 5 / 3, h);
      else buttons[i].setBounds(w * ((i + 2) % 5), h * ((i + 2) / 5), w, h);
      buttons[i].addActionListener(this);
      add(buttons[i]);
    }
  }

  /** Enables the calls the human may make now. */
  void update() {
    for (int i = 0; i < 38; i++)
      buttons[i].setEnabled(GameState.humanIsNext() && GameState.isLegalCall(buttons[i].getCall()));
    repaint();
  }

  public Dimension getPreferredSize() {
    return Const.BiddingBoxSize;
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void actionPerformed(ActionEvent e) {
    if (out != null && !e.getActionCommand().startsWith("right-"))
      out.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
  }

  void addActionListener(ActionListener l) {
    out = AWTEventMulticaster.add(out, l);
  }
}
