/*
 * Builds an AWT dialog for game setup, covering scoring, dealer, human seats, GIB thinking time
 * and convention cards. It fills its controls from Setup and GameState, and doit writes the chosen
 * values back to Setup. Button presses reach actionPerformed, which opens convention-card dialogs,
 * saves or loads the whole dialog by Java serialization, resets to factory values, or hides the
 * dialog. Load and reset build a replacement dialog, register it through Setup.setSetupDialog and
 * dispose this one, so the registered dialog changes identity. An inner listener keeps the
 * thinking-time scrollbar and text field in step on a logarithmic scale.
 */
package gpf;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import dradatix.Dealer;
import dradatix.Direction;
import dradatix.Vulnerability;

/**
 * Serializable so that save can write the dialog, with its controls, listeners and junk flag, as
 * one object graph.
 */
class SetupDialog extends Dialog implements ActionListener, Serializable
{
Frame frame;

Choice scoring;
Choice dealer;
Choice vul;
Button nsCardButton;
Button ewCardButton;
Checkbox[] humans;
Scrollbar gibTime;
TextField gibTimeDisplay;

Button save, load, revert, saveDefault, reset, ok, cancel;

/**
 * Set only by the Cancel button through junk(), and read by isJunk.
 */
boolean junk;

/**
 * Listener on the scoring choice; it is Serializable because it is part of the dialog's serialized
 * graph.
 */
private class ScoringListener implements ItemListener, Serializable
{
    public void itemStateChanged(ItemEvent e)
    {
        // rubber scoring: vulnerability always rotates
        if (scoring.getSelectedIndex() == 0)
        {
            // Index 0 is Rubber, in the order the constructor adds items, so vulnerability is
            // forced to Rotate and locked.
            vul.setEnabled(false);
            vul.select(0);
        }
        else
            vul.setEnabled(true);
    }
}

/**
 * Links gibTime to the text field by time = 10 * 6^(position/50). Positions 0..100 are reachable
 * because AWT subtracts the visible amount 10 from the maximum 110.
 */
private class GibTimeSync implements AdjustmentListener, ActionListener, Serializable
{
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
	updateTextField();
    }
    
    public void actionPerformed(ActionEvent e)
    {
	updateScrollbar();
    }
    
    public void updateTextField()
    {
	// Position 0 gives 10, 50 gives 60, and 100 gives 360.
	int value = (int)(10*Math.pow(6, gibTime.getValue()/50.));
	gibTimeDisplay.setText(String.valueOf(value));
    }
    
    public void updateScrollbar()
    {
	int value = 0;
	try
	{
	    value = Integer.parseInt(gibTimeDisplay.getText());
	}
	catch (NumberFormatException e)
	{
	    // Non-numeric text is replaced with the value the scrollbar currently shows, and the
	    // scrollbar stays where it is.
	    updateTextField();
	    return;
	}
	// Clamps to 10..360, the range the scrollbar covers, and echoes the clamped value back to the
	// field.
	value = Math.min(Math.max(value, 10), 360);
	gibTimeDisplay.setText(String.valueOf(value));
	// Inverse of the formula above, with truncation. 60 gives 50, but 100 gives 64.25, so 64,
	// which reads back as 99.
	int newValue = (int)(50 * Math.log(value/10.) / Math.log(6));
	gibTime.setValue(newValue);
    }
}

SetupDialog(Frame f)
{
    super(f, t("Game Setup"));

    frame = f;

    scoring = new Choice();
    scoring.addItem(t("Rubber")); // 0
    scoring.addItem(t("Duplicate")); // 1
    scoring.addItem(t("IMPS")); // 2
    scoring.addItem(t("Chicago")); // 3

    // Picks the index that matches the current scoring mode; doit maps the same indices back to
    // modes.
    if (Setup.isRubber())
        scoring.select(0);
    else if (Setup.isMatchpoints())
        scoring.select(1);
    else if (Setup.isImps())
        scoring.select(2);
    else if (Setup.isChicago())
        scoring.select(3);

    scoring.addItemListener(new ScoringListener());

    dealer = new Choice();
    dealer.addItem(t("Rotate"));
    dealer.addItem(t("North"));
    dealer.addItem(t("South"));
    dealer.addItem(t("East"));
    dealer.addItem(t("West"));
    // Index 0 means the deal rotates. Otherwise select(String) picks the item whose label equals
    // the current dealer's long name.
    if (Setup.dealRotatesIsOn())
        dealer.select(0);
    else // select the current dealer by name
        dealer.select(GameState.getDealer().toLongString());

    vul = new Choice();
    vul.addItem(t("Rotate"));
    vul.addItem(t("None"));
    vul.addItem(t("N/S"));
    vul.addItem(t("E/W"));
    vul.addItem(t("Both"));
    // Starts at Rotate and disabled, matching the rubber state of ScoringListener. Only a change
    // of the scoring choice to a non-rubber item enables it.
    vul.select(0);
    vul.setEnabled(false);
    // convention cards
    nsCardButton = new Button(t("N/S Convention Card"));
    nsCardButton.setActionCommand("nscard");
    nsCardButton.addActionListener(this);
    ewCardButton = new Button(t("E/W Convention Card"));
    ewCardButton.setActionCommand("ewcard");
    ewCardButton.addActionListener(this);
    // human, GIB settings
    humans = new Checkbox[4];
    // Checkbox i belongs to Direction(i), the same index doit uses when it writes the states back.
    for(int i=0; i<4; i++)
    {
	Direction d = new Direction(i);
	humans[i] = new Checkbox(d.toLongString());
	humans[i].setState(Setup.isConfiguredHuman(d));
    }
    // gibTime
    gibTime = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 110);

    // Starts from Const.DEFAULT_TIME. updateScrollbar then clamps this value and moves the
    // scrollbar before the listeners are attached.
    gibTimeDisplay = new TextField(String.valueOf(Const.DEFAULT_TIME));
    gibTimeDisplay.setColumns(3);
    GibTimeSync sync = new GibTimeSync();
    sync.updateScrollbar();
    gibTime.addAdjustmentListener(sync);
    gibTimeDisplay.addActionListener(sync);

    // setup save, load, revert, saveDefault, reset
    save = new Button(t("Save to File"));
    save.setActionCommand("save");
    save.addActionListener(this);

    load = new Button(t("Load from File"));
    load.setActionCommand("load");
    load.addActionListener(this);

    revert = new Button(t("Revert"));
    revert.setActionCommand("revert");
    revert.addActionListener(this);

    saveDefault = new Button(t("Save as Default"));
    saveDefault.setActionCommand("savedefault");
    saveDefault.addActionListener(this);
	
    reset = new Button(t("Reset Factory Values"));
    reset.setActionCommand("reset");
    reset.addActionListener(this);

    // handle ok/cancel
    ok = new Button(t("OK"));
    ok.setActionCommand("ok");
    ok.addActionListener(this);

    cancel = new Button(t("Cancel"));
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);

    // setup layout
    setLayout(new GridBagLayout());
    gbt.add(this, new Label(t("Scoring:"), Label.RIGHT), 0, 0);
    gbt.add(this, scoring, 1, 0);
    gbt.add(this, new Label(t("Dealer:"), Label.RIGHT), 2, 0);
    gbt.add(this, dealer, 3, 0);

    gbt.add(this, nsCardButton, 0, 1, 2, 1);
    gbt.add(this, ewCardButton, 2, 1, 2, 1);
    
    Container humanPanel = new Panel();
    humanPanel.add(new Label(t("Humans:")));
    // Checkboxes are laid out in the order 2, 0, 1, 3, not by index.
    humanPanel.add(humans[2]);
    humanPanel.add(humans[0]);
    humanPanel.add(humans[1]);
    humanPanel.add(humans[3]);
    gbt.add(this, humanPanel, 0, 2, 4, 1);

    gbt.add(this, new Label(t("GIB thinking time:")), 0, 3, 2, 1);
    Container timePanel = new Panel();
    timePanel.setLayout(new GridBagLayout());
    gbt.addFill(timePanel, gibTime, 0, 0, 1, 1, gbt.HORIZONTAL, gbt.CENTER);
    gbt.add(timePanel, gibTimeDisplay, 1, 0);
    gbt.addFill(this, timePanel, 2, 3, 2, 1, gbt.HORIZONTAL, gbt.CENTER);

    gbt.add(this, ok, 0, 6, 2, 1);
    gbt.add(this, cancel, 2, 6, 2, 1);
}

/**
 * Copies the selections into Setup; Chicago also sets GameState vulnerability to NONE. The time
 * comes from the scrollbar position, not the text field, using the same formula as
 * updateTextField.
 */
void doit()
{
    switch (scoring.getSelectedIndex())
    {
      case 0:
	Setup.setScoring(Setup.RUBBER);
	break;
      case 1:
	Setup.setScoring(Setup.MATCHPOINTS);
	break;
      case 2:
	Setup.setScoring(Setup.IMPS);
	break;
      case 3:
	Setup.setScoring(Setup.CHICAGO);
	GameState.setVul(Vulnerability.NONE); // chicago, no-one vul
	break;
    }

    if (dealer.getSelectedIndex() == 0)
        Setup.setDealRotates(true);
    else
    {
        Setup.setDealRotates(false);
        // The Dealer is built from the selected label, for example the item at index 1.
        Setup.setDealer(new Dealer(dealer.getSelectedItem()));
    }
	
    for(int i=0; i<4; i++)
	Setup.setHuman(new Direction(i), humans[i].getState());
    Setup.setGibTime((int)(10*Math.pow(6, gibTime.getValue()/50.)));
}

void junk()
{
    junk = true;
}

boolean isJunk()
{
    return junk;
}

/**
 * Routes by the command strings set in the constructor. OK only hides the dialog and does not call
 * doit; Cancel also marks the dialog junk.
 */
public void actionPerformed(ActionEvent e)
{
    String cmd = e.getActionCommand();
    if (cmd.equals("nscard") || cmd.equals("ewcard"))
    {
	  boolean ns = cmd.equals("nscard");
	  CCard.showDialog(frame, ns);
      }
    else if (cmd.equals("save"))
	save("saved-setup");
    else if (cmd.equals("load"))
	load("saved-setup");
    else if (cmd.equals("revert"))
	load("backup-setup");
    else if (cmd.equals("savedefault"))
	save("default-setup");
    else if (cmd.equals("reset"))
	reset();
    else if (cmd.equals("ok"))
	setVisible(false);
    else if (cmd.equals("cancel"))
    {
	setVisible(false);
	junk();
    }
}

/**
 * Serializes this whole dialog to a file relative to the working directory. Failures are printed
 * and reported through GibDialog.error.
 */
void save(String filename)
{
    try
    {
	ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(filename));
	try
	{
	    os.writeObject(this);
	}
	finally
	{
	    // The finally block closes the stream even when writeObject throws.
	    os.close();
	}
    }
    catch (Exception e) { e.printStackTrace(); GibDialog.error(e.toString()); }
}

/**
 * Replaces this dialog with one read from the file: the new one is shown and registered with
 * Setup, and this one is disposed. On failure the exception is only printed and this dialog stays
 * in place.
 */
void load(String filename)
{
    try
    {
	ObjectInputStream is = new ObjectInputStream(new FileInputStream(filename));
	SetupDialog sd;
	try
	{
	    sd = (SetupDialog)is.readObject();
	}
	finally
	{
	    is.close();
	}
	setVisible(false);
	sd.setVisible(true);
	Setup.setSetupDialog(sd);
	dispose();
    }
    catch (Exception e) { e.printStackTrace(); }
}

/**
 * Calls Setup.init first so that the new dialog's constructor reads factory values, then swaps it
 * in the same way load does.
 */
void reset()
{
    Setup.init();
    SetupDialog sd = new SetupDialog(frame);
    setVisible(false);
    sd.setVisible(true);
    Setup.setSetupDialog(sd);
    dispose();
}

/**
 * Reads backup-setup like load does, but registers the restored dialog without showing it.
 */
void cancel()
{
    try
    {
	ObjectInputStream is =
	    new ObjectInputStream(new FileInputStream("backup-setup"));
	SetupDialog sd;
	try
	{
	    sd = (SetupDialog)is.readObject();
	}
	finally
	{
	    is.close();
	}
	Setup.setSetupDialog(sd);
	setVisible(false);
	dispose();
    }
    catch (Exception e) { e.printStackTrace(); }
}

/**
 * Short alias for Translate.t, used for the labels built in this class.
 */
static String t(String s)
{
    return Translate.t(s);
}

}
