/*
 * Keeps at most one current info dialog, plus a separate second slot, over one parent frame, all
 * in static state. init must run first: it records the frame and sets up a global key listener and
 * a window-closing handler that dismiss the current dialog. addDialog forcibly replaces any
 * current dialog, centres and shows the new one, and bumps dialogNum. Reapers from OK buttons and
 * timers use dialogNum to tell whether the dialog they were made for is still current. Dismissal
 * fires a removeDialog action to the registered listeners, then drops them.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Timer;

// handles Info type dialogs

class InfoDialog {
    /**
     * Parent of every dialog and reference for centring; null until init runs.
     */
    static Frame frame;
    /**
     * Current dialog; addDialog and generalDialog replace it, removeDialog hides and clears it.
     */
    static Dialog dialog;
    static WindowListener defenestrationHandler;

    /**
     * Listeners told once, with command removeDialog, when the current dialog is dismissed; reset
     * to null on dismissal.
     */
    static ActionListener out;
    /**
     * Time of the last addDialog call, read by the guard in removeDialog.
     */
    static long timeAdded;
    /**
     * Count of dialogs shown through addDialog; the current one has number dialogNum-1.
     */
    static int dialogNum = 0;

    // addDialog() dismisses *all* other dialogs. 
    class Reaper implements ActionListener {
	/**
	 * Captured at creation, before addDialog increments dialogNum, so it equals the number the
	 * next dialog gets. Example: with dialogNum 0 the Reaper holds 0, addDialog raises dialogNum
	 * to 1, and a later firing sees 0 == 1-1 and removes; after another addDialog dialogNum is 2
	 * and the old Reaper does nothing.
	 */
	int myTarget = dialogNum;
	public void actionPerformed(ActionEvent ae) {
	    if (myTarget == dialogNum-1) {
		debug("reaper activated by " + ae.getSource() +
		      "    " + ae.getActionCommand() + 
		      " for dialog #" + myTarget);

		removeDialog();
	    } else {
		debug("reaper not activated by " + ae.getSource() + 
		      "    " + ae.getActionCommand() + 
		      " for dialog #" + myTarget + 
		      " since we're currently on dialog #" + (dialogNum-1));
	    }
	}
    }

    static Reaper makeReaper() {
	// Reaper is an inner class, so an enclosing instance is needed; InfoDialog has no instance
	// fields, so any instance will do.
	return new InfoDialog().new Reaper();
    }

    /**
     * Shows w with a closing handler that disposes it directly rather than going through
     * removeDialog.
     */
    static void show(final Window w) {
            w.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent we) {
		    w.dispose();
		}
	    });
	    w.show();
    }


    static Button makeOKButton() {
	Button b = new Button(t("OK"));
	b.addActionListener(makeReaper());
	return b;
    }

    static void init(Frame f) {
	frame = f;

	// Any key typed and reported through GlobalInput dismisses the current dialog, subject to the
	// PBYM_TIME_LIMIT guard in removeDialog.
	GlobalInput.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent ke) {
		    debug("reaper activated by " + ke.getSource() +
			  "    " + ke.getKeyChar() + ", killing dialog #" + (dialogNum-1));
		    removeDialog();
		}
	    });

        // Attached to each dialog in addDialog, so closing its window goes through removeDialog
        // and notifies listeners.
        defenestrationHandler = new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                debug("defenestrationHandler activating");
                removeDialog();
            }
        };
    }

    static void addDialog(Dialog db, ActionListener output) {
	timeAdded = System.currentTimeMillis();
	// Forced so the time guard cannot keep the old dialog; it runs before addActionListener
	// because removal notifies and clears out, which would otherwise drop the new listener.
	removeDialog(true);
	if (output != null)
	    addActionListener(output);
	dialog = db;
	dialog.pack();
	centerDialog(dialog);
	GlobalInput.register(dialog);
	dialog.addWindowListener(defenestrationHandler);
	dialog.setVisible(true);
	// Incremented last, after any Reapers for this dialog were made with the old value.
	dialogNum++;
    }

    static void addDialog(Dialog db, int ms, ActionListener output) {
	// A one-shot Swing timer fires on the event thread after ms milliseconds; its Reaper is made
	// before addDialog increments dialogNum, so it targets this dialog.
	Timer t = new Timer(ms, InfoDialog.makeReaper());
	t.setRepeats(false);
	t.start();
	addDialog(db, output);
    }

    static void addDialog(Dialog db) {
	addDialog(db, (ActionListener) null);
    }

    static void addDialog(Dialog db, int ms) {
	addDialog(db, ms, (ActionListener) null);
    }

    static void removeDialog() {
	removeDialog(false);
    }

    // non-forced removals are ignored within this many ms of adding a dialog
    static final int PBYM_TIME_LIMIT = 500;  

    static void removeDialog(boolean override) {
	// Unforced calls within PBYM_TIME_LIMIT ms of the last addDialog are dropped; e.g. a key typed
	// 300 ms after showing is ignored, while one at 600 ms dismisses.
	if ((System.currentTimeMillis() - timeAdded < PBYM_TIME_LIMIT)  &&  ! override)
	    return;

	if (dialog != null) {
	    // Listeners are notified after hiding and before dispose, then cleared, so each listener
	    // hears exactly one dismissal.
	    dialog.setVisible(false);
	    fireEvent("removeDialog");
	    dialog.dispose();
	    dialog = null;
	    out = null;
	}
    }

    static void centerDialog(Window w) {
	    Dimension ds = w.getSize();
	    // Needs init to have set frame.
	    Dimension fs = frame.getSize();

	    Point fp = frame.getLocationOnScreen();

	    // Offsets the frame's screen corner by half the size difference. Example: a frame of
	    // 800x600 at (100,50) and a dialog of 200x100 give (400,300); a dialog larger than the
	    // frame gets a negative offset.
	    fp.translate((fs.width-ds.width)/2, 
			 (fs.height-ds.height)/2);

	    w.setLocation(fp);
    }

    static void generalDialog(String title, String message, String buttons[], ActionListener aList) {
	    PoofyLabel pl = new PoofyLabel(t(message));
	    generalDialog(title, pl, buttons, aList);
    }

    static void generalDialog(String title, Component msg, String buttons[], ActionListener aList) {
	generalDialog(title, msg, buttons, aList, false); // default modality
    }

    static void generalDialog(String title, Component msg, String buttons[], ActionListener aList, boolean modal) {

	Dialog dialog = new Dialog(frame, t(title), modal);

	dialog.setLayout(new BorderLayout());

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new BorderLayout());
	Panel buttonP2 = new Panel();
	buttonP2.setLayout(new FlowLayout());
	
	for (int np = 0; np < buttons.length; np++) {
	    Button b2 = new Button(t(buttons[np]));
	    // The action command stays the untranslated label, so aList can compare against fixed keys
	    // in any language.
	    b2.setActionCommand(buttons[np]);
	    b2.addActionListener(aList);
	    buttonP2.add(b2);
	}

	buttonPanel.add(buttonP2, BorderLayout.CENTER);

	dialog.add(msg, BorderLayout.NORTH);
	dialog.add(buttonPanel, BorderLayout.SOUTH);

	// Takes the main dialog slot but, unlike addDialog, does not bump dialogNum or attach
	// defenestrationHandler; show disposes it on close.
	removeDialog(true);
	InfoDialog.dialog = dialog;
	InfoDialog.dialog.pack();
	centerDialog(InfoDialog.dialog);
	GlobalInput.register(InfoDialog.dialog);
	show(InfoDialog.dialog);
    }

    static void generalDialog2(String title, String message, String buttons[], ActionListener aList) {
	    PoofyLabel pl = new PoofyLabel(t(message));
	    generalDialog2(title, pl, buttons, aList);
    }

    static void generalDialog2(String title, Component msg, String buttons[], ActionListener aList) {
	generalDialog2(title, msg, buttons, aList, false); // default modality
    }

    static void generalDialog2(String title, Component msg, String buttons[], ActionListener aList, boolean modal) {

	Dialog dialog = new Dialog(frame, t(title), modal);

	dialog.setLayout(new BorderLayout());

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new BorderLayout());
	Panel buttonP2 = new Panel();
	buttonP2.setLayout(new FlowLayout());
	
	for (int np = 0; np < buttons.length; np++) {
	    Button b2 = new Button(t(buttons[np]));
	    b2.setActionCommand(buttons[np]);
	    b2.addActionListener(aList);
	    buttonP2.add(b2);
	}

	buttonPanel.add(buttonP2, BorderLayout.CENTER);

	dialog.add(msg, BorderLayout.NORTH);
	dialog.add(buttonPanel, BorderLayout.SOUTH);

	// Uses the separate dialog2 slot, so this dialog can stay up alongside the main one;
	// removeDialog does not touch it.
	removeDialog2();
	InfoDialog.dialog2 = dialog;
	InfoDialog.dialog2.pack();
	centerDialog(InfoDialog.dialog2);
	GlobalInput.register(InfoDialog.dialog2);
	show(InfoDialog.dialog2);
    }

    static void removeDialog2() {
	if (dialog2 != null) {
	    dialog2.setVisible(false);
	    dialog2.dispose();
	    dialog2 = null;
	}
    }

    static Dialog dialog2;

    static void infoDialog(String title, Component msg, int ms) {
	Dialog dialog = new Dialog(frame, t(title));
	GridBagLayout gb = new GridBagLayout();
	dialog.setLayout(gb);
	gbt.add(dialog, msg, 0, 0);
	gbt.add(dialog, makeOKButton(), 0, 1);
	// An ms of 0 means no timer: the dialog stays until OK, a typed key or a window close.
	if (ms != 0)
	    addDialog(dialog, ms);
	else
	    addDialog(dialog);
    }


    static void infoDialog(String title, String text, int ms) {
	    Dialog dialog = new Dialog(frame, t(title));
	    GridBagLayout gb = new GridBagLayout();
	    dialog.setLayout(gb);
	    gbt.add(dialog, new PoofyLabel(t(text)), 0, 0);
	    gbt.add(dialog, makeOKButton(), 0, 1);
	    addDialog(dialog, ms);
    }


    static void infoDialog(String title, Component msg)  {
	    infoDialog(title, msg, 0);
    }

    static void infoDialog(String title, String text) {
	    // Text dialogs dismiss themselves after 4000 ms.
	    infoDialog(title, text, 4000);
    }

    static void errorDialog(String text) {
	    infoDialog(t("error"), text);
    }


    static void infoDialog(String title, Component msg, ActionListener output)  {
	infoDialog(title, msg);
	// Added after the dialog is shown, so the forced removal in addDialog does not clear it; it
	// hears only this dialog's dismissal.
	addActionListener(output);
    }

    static void infoDialog(String title, String text, ActionListener output) {
	infoDialog(title, text);
	addActionListener(output);
    }

    public static void addActionListener(ActionListener l) {
	// AWTEventMulticaster chains listeners; adding to a null out yields the listener itself.
	out = AWTEventMulticaster.add(out, l);
    }
    public static void removeActionListener(ActionListener l) {
	out = AWTEventMulticaster.remove(out, l);
    }

    public static void fireEvent(String command) {
	if (out != null) {
	    // The frame is the event source.
	    ActionEvent e = new ActionEvent(frame, ActionEvent.ACTION_PERFORMED,
					  command);
	    out.actionPerformed(e);
	}
    }


    static void debug(String message) {
	SystemOut.println("InfoDialog: " + message);
    }

    static void warn(String message) {
	SystemOut.println("InfoDialog: " + message);
    }

    static String t(String e) {
	return Translate.t(e);
    }
}
