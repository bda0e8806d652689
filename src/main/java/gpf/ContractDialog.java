/*
 * Dialog where the user picks a contract from four Choice lists (level, denomination, doubling,
 * declarer). It reports OK or Cancel to registered listeners as the commands "ok" and "cancel". It
 * listens to its own two buttons and forwards through an AWTEventMulticaster. It never disposes
 * itself, so a listener reads getContract and closes it.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dradatix.Contract;
import dradatix.Direction;

/**
 * Read a Contract.
 */
class ContractDialog extends Dialog implements ActionListener {
  ActionListener out;
  Choice level;
  Choice denom;
  Choice cube;
  Choice declarer;
  Button ok, cancel;

  /**
   * Buttons are identified by source, not by action command. Events from other sources are
   * ignored.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource()==ok) {
      fireEvent("ok");
    } else if(e.getSource()==cancel) {
      fireEvent("cancel");
    }
  }

  public Contract getContract() {
    // Relies on the declarer list order North, East, South, West matching Direction.NESW.
    Direction declarer =
    Direction.NESW[this.declarer.getSelectedIndex()];
    // Indices map to characters. For example, level index 3 gives '4' and denomination index 2
    // gives 'H'; a cube index of 1 then appends "-X", giving "4H-X".
    String level = ""+
         "1234567".charAt(this.level.getSelectedIndex());
    String contract = level+
         "CDHSN".charAt(this.denom.getSelectedIndex());
    // Index 0 (undoubled) appends nothing.
    switch(this.cube.getSelectedIndex()) {
      case 1: contract = contract + "-X"; break;
      case 2: contract = contract + "-XX"; break;
    }
    return new Contract(contract, declarer);
  }
  public void addActionListener(ActionListener a) {
    out = AWTEventMulticaster.add(out, a);
  }
  public void removeActionListener(ActionListener a) {
    out = AWTEventMulticaster.remove(out, a);
  }
  /**
   * Uses the dialog as the source so listeners can call getContract on it.
   */
  public void fireEvent(String cmd) {
    if(out!=null) {
      ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_FIRST, cmd);
      out.actionPerformed(e);
    }
  }
  static String t(String s) {
    return Translate.t(s);
  }
  ContractDialog(Frame frame, String s, boolean b) {
    super(frame, s, b);
    setLayout(new GridBagLayout());

    // Each Choice selects its first added item, so an untouched dialog yields "1C" undoubled by
    // North.
    level = new Choice();
    level.add(t("One"));
    level.add(t("Two"));
    level.add(t("Three"));
    level.add(t("Four"));
    level.add(t("Five"));
    level.add(t("Six"));
    level.add(t("Seven"));
    denom = new Choice();
    denom.add(t("Clubs"));
    denom.add(t("Diamonds"));
    denom.add(t("Hearts"));
    denom.add(t("Spades"));
    denom.add(t("NT"));
    cube = new Choice();
    cube.add(t("undoubled"));
    cube.add(t("doubled"));
    cube.add(t("redoubled"));
    declarer = new Choice();
    declarer.add(t("North"));
    declarer.add(t("East"));
    declarer.add(t("South"));
    declarer.add(t("West"));

    // Row 0 holds the four lists plus the "by" label in columns 0 to 4. Row 1 spans all five
    // columns with the buttons.
    gbt.add(this, level, 0, 0);
    gbt.add(this, denom, 1, 0);
    gbt.add(this, cube, 2, 0);
    gbt.add(this, new Label(t("by")), 3, 0);
    gbt.add(this, declarer, 4, 0);

    ok = new Button(t("OK"));
    ok.setActionCommand("ok");
    ok.addActionListener(this);
    cancel = new Button(t("Cancel"));
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);
    Container c = new Panel();
    c.setLayout(new BorderLayout());
    Container buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout());
    c.add(buttonPanel, BorderLayout.CENTER);
    buttonPanel.add(ok);
    buttonPanel.add(cancel);
    gbt.add(this, c, 0, 1, 5, 1);
  }
}
