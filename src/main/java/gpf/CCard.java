/*
 * Holds the North/South and East/West convention-card systems as shared static state and lets
 * other modules read, replace and write them. Both systems are loaded when the class initializes,
 * each with its own fallbacks. showDialog opens one modal CCardDialog for a side. The dialog's
 * listeners call back into closeDialog, which copies the edited system back unless Cancel was
 * pressed and then fires a change event. Two kinds of file are written: the saved card text from
 * toString, and the sys.ns/sys.ew files from toGibString. fireEvent refreshes SystemList before
 * notifying the listeners chained through AWTEventMulticaster.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * An interface to GIB's convention card data for other gpf modules.
 */
class CCard
{
    /**
     * Guards showDialog so that only one dialog opens at a time. It is set back to FALSE when the
     * dialog closes or fails to load.
     */
    static Boolean showingDialog = Boolean.FALSE;
    static CCardSystem nsSystem, ewSystem;
    static ActionListener out;

    static {
	// Each side tries its own saved card first, then the Standard American system file, and
	// finally an empty default system, so both fields hold a system once the class is loaded.
	try {
	    nsSystem = new CCardSystem("saved-nscard");
	}
	catch (IOException e) {
	    try {
		nsSystem = new CCardSystem("Systems/Standard American");
	    }
	    catch (IOException e2) {
		warn("can't load Standard American?! "+e2);
		nsSystem = new CCardSystem();
	    }
	}
	// Same fallback order for East/West, starting from saved-ewcard.
	try {
	    ewSystem = new CCardSystem("saved-ewcard");
	}
	catch (IOException e) {
	    try {
		ewSystem = new CCardSystem("Systems/Standard American");
	    }
	    catch (IOException e2) {
		warn("can't load Standard American?! "+e2);
		ewSystem = new CCardSystem();
	    }
	}
    }

    static void setSystem(boolean ns, CCardSystem system)
    {
	if (ns)
	    nsSystem = system;
	else
	    ewSystem = system;
    }

    static void showDialog(Frame frame, boolean ns)
    {
	if (ns)
	    showDialog(frame, true, nsSystem);
	else
	    showDialog(frame, false, ewSystem);
    }

    private static void showDialog(Frame frame, boolean ns, CCardSystem system)
    {
	synchronized(showingDialog) {
	    // A second request while a dialog is showing returns without opening another.
	    if (showingDialog)
	    {
		debug("already showing a CCardDialog - returning");
		return;
	    }
	    else
	    {
		showingDialog = Boolean.TRUE;
	    }
	}

	// The loading notice covers the time it takes to build the dialog. It is removed on both the
	// failure path and the success path.
	InfoDialog.generalDialog2("convention card",
			       "Loading GIB convention card...", new String[] {}, null);

	CCardDialog ccd;
	try {
	    ccd = new CCardDialog(frame, ns, system);
	}
	catch (IOException e) {
	    GibDialog.error(Translate.t("Error loading convention card."));
	    InfoDialog.removeDialog2();
	    showingDialog = Boolean.FALSE;
	    return;
	}

	// OK and Cancel make the dialog fire its action event. Both that event and the window's close
	// button end in closeDialog.
	ccd.addActionListener (new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		closeDialog(ccd);
	    }
	});
	ccd.addWindowListener (new WindowAdapter () {
	    public void windowClosing(WindowEvent evt) {
		closeDialog(ccd);
	    }
	});

	ccd.pack();
	InfoDialog.removeDialog2();
	// The dialog is modal, so show blocks until the dialog is disposed. Clearing the flag
	// afterwards repeats what closeDialog has already done.
	ccd.show();
	showingDialog = Boolean.FALSE;
    }




    // called by the dialog's listeners, above
    static void closeDialog(CCardDialog dialog)
    {
	// changesMade is false only after Cancel. OK, Save and closing the window all keep the panel's
	// edited system for that side.
	if (dialog.changesMade())
	{
	    if (dialog.isNS())
		nsSystem = dialog.getSystem();
	    else
		ewSystem = dialog.getSystem();
	}

	dialog.dispose();

	synchronized(showingDialog) {
	    showingDialog = Boolean.FALSE;
	}
	fireEvent();
    }

    static String getApproach(boolean ns)
    {
	if (ns)
	    return nsSystem.getApproach();
	else
	    return ewSystem.getApproach();
    }

    static void setApproach(boolean ns, String approach) throws IOException
    {
	// A load failure throws here, before either side's system is replaced or any file is written.
	CCardSystem system = new CCardSystem("Systems/"+approach);
	if (ns)
	    nsSystem = system;
	else
	    ewSystem = system;
	writeSysFile(ns);
	fireEvent();
    }

    static void writeCardFile(boolean ns) throws IOException
    {
	// Produces saved-nscard or saved-ewcard, the same names the static initializer reads first.
	writeCardFile(ns, "saved-"+(ns ? "ns" : "ew")+"card");
    }

    static void writeCardFile(boolean ns, String filename) throws IOException
    {
	CCardSystem system = ns ? nsSystem : ewSystem;
	Writer file = new FileWriter(filename);
	try {
	    file.write(system.toString());
	}
	finally {
	    file.close();
	}
    }

    static void writeSysFile(boolean ns) throws IOException
    {
	// With GIB version 2.5, both sys files are rewritten whichever side is passed. Each file comes
	// from a clone of its own side, with the listed one-sided methods taken from the other side.
	// For example, sys.ns keeps the North/South choices, except that each listed method is chosen
	// exactly when East/West has it chosen.
	if (Demo.getGibVersion().equals("2.5")) {
	    // CCardSystem doesn't understand the notion of ns or ew, it's a
	    // generic bridge system, so the one-sided methods are swapped here.
	    String[] onesided = { "jstan", "resp", "mss", "mst", "w3c", "stay", "tt", "ger" };
	    CCardSystem ns_sys = nsSystem.cloneSystem();
	    for (int i=0; i<onesided.length; i++)
		ns_sys.setChosen(onesided[i], ewSystem.isChosen(onesided[i]));
	    FileWriter ns_out = new FileWriter("sys.ns");
	    try {
		ns_out.write(ns_sys.toGibString());
	    }
	    finally {
		ns_out.close();
	    }
	    CCardSystem ew_sys = ewSystem.cloneSystem();
	    for (int i=0; i<onesided.length; i++)
		ew_sys.setChosen(onesided[i], nsSystem.isChosen(onesided[i]));
	    FileWriter ew_out = new FileWriter("sys.ew");
	    try {
		ew_out.write(ew_sys.toGibString());
	    }
	    finally {
		ew_out.close();
	    }
	}
	else {
	    // Other versions write only the requested side's file, sys.ns or sys.ew.
	    CCardSystem system = ns ? nsSystem : ewSystem;
	    String filename = "sys."+(ns ? "ns" : "ew");
	    Writer file = new FileWriter(filename);
	    try {
		file.write(system.toGibString());
	    }
	    finally {
		file.close();
	    }
	}

    }

    static String[] getSystems()
    {
	return SystemList.getSystems();
    }

    static String[] getNonFactorySystems()
    {
	return SystemList.getNonFactorySystems();
    }

    static boolean isFactorySystem(String system)
    {
	String[] factories = SystemList.getFactorySystems();
	// The match is exact and case-sensitive; a null name returns false.
	for (int i=0; i<factories.length; i++)
	    if (factories[i].equals(system))
		return true;
	return false;
    }

    static void deleteSystem(String system)
    {
	SystemList.deleteSystem(system);
    }

    public static void addActionListener(ActionListener listener) {
	out = AWTEventMulticaster.add(out, listener);
    }

    public static void removeActionListener(ActionListener listener) {
	out = AWTEventMulticaster.remove(out, listener);
    }

    public static void fireEvent() {
	// The system list is refreshed first so that listeners see any saved or deleted systems. The
	// event carries an empty string as both its source and its command.
	SystemList.updateSystems();
	if (out != null) {
	    ActionEvent e = new ActionEvent("", ActionEvent.ACTION_PERFORMED, "");
	    out.actionPerformed(e);
	}
    }

    public static void main(String[] args) {
	Frame f = new Frame();
	// addNotify gives the frame a native peer, which createImage needs in order to return an image
	// for BridgeImages.init.
	f.addNotify();
	BridgeImages.init(f, f.createImage(1, 1));
	Window w = new CCardDemo();
	w.pack();
	w.show();
    }

    static void debug(String message)
    {
	SystemOut.println("CCard: "+message);
    }

    static void warn(String message)
    {
	SystemOut.println("CCard: "+message);
    }
}
