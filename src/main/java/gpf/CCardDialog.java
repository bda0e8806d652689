/*
 * A modal dialog that wraps a CCardPanel for one side's system and decides what happens to the
 * edits. OK copies the panel's system into CCard and writes both the saved card file and the sys
 * file. Cancel only marks the dialog cancelled. Both then fire an action event, which the owner
 * uses to close the dialog. Save asks for a name in a small InfoDialog, renames the system's
 * approach, writes the same files plus a copy under Systems, and fires the event too. Edit System
 * List offers the non-factory systems for deletion, and Help opens the glossary when one exists.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JDialog;

class CCardDialog extends JDialog implements ActionListener {
    CCardPanel ccp;
    boolean ns;
    String cardfile, sysfile;

    Button ok, cancel, save, delete, help;
    /**
     * Read through changesMade. Only the Cancel button sets it, so any other way out reports
     * changes.
     */
    boolean cancelled = false;
    ActionListener out;

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == ok) {
            try {
                // The panel's system is handed to CCard before writing, because both write methods
                // read CCard's current system for the side rather than the panel's.
                CCard.setSystem(ns, ccp.getSystem());
                CCard.writeCardFile(ns);
                CCard.writeSysFile(ns);
                GibDialog.info(t("system changes"),
                               t("System changes will take effect starting next deal."));
                // This event is how the dialog gets closed: CCard.showDialog registers a listener
                // that disposes it.
                fireEvent("");
            } catch (IOException e) {
                GibDialog.error(t("Error writing system to file."));
            }
        } else if (source == cancel) {
            // Cancel writes nothing, and CCard sees changesMade false and keeps its old system.
            cancelled = true;
            fireEvent("");
        } else if (source == save) {
            String current = ccp.getSystem().getApproach();
            // factory systems must not be overwritten, so only offer a user's own name
            final TextField tf = new TextField();
            if (!CCard.isFactorySystem(current))
                tf.setText(current);

            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Pressing Enter in the field also lands here, with the typed text as the
                    // command, so only the Cancel button cancels.
                    if (event.getSource() == tf || !event.getActionCommand().equalsIgnoreCase("cancel")) {
                        try {
                            String text = tf.getText();
                            // The approach is renamed first so that the card files written next
                            // carry the new name. The copy at Systems/<name> is the path that
                            // setApproach and the panel's approach list load from.
                            ccp.getSystem().setApproach(text);
                            CCard.setSystem(ns, ccp.getSystem());
                            CCard.writeCardFile(ns);
                            CCard.writeSysFile(ns);
                            String other = "Systems/"+text;
                            CCard.writeCardFile(ns, other);
                            GibDialog.info(t("system changes"),
                                           t("System changes will take effect starting next deal."));
                            fireEvent("");
                        } catch (IOException e) {
                            warn("couldn't write system to file: "+e);
                            GibDialog.error(t("Error writing system to file."));
                        }
                    }
                    // The name dialog is removed whether the save succeeded, failed or was
                    // cancelled.
                    InfoDialog.removeDialog2();
                }
            };
            tf.addActionListener(listener);

            Container c = new PoofyPanel();
            c.setLayout(new BorderLayout());
            String msg = "Save this system as:";
            if (!Translate.canTranslate(msg))
                msg = "Save system";
            Label l = new Label(t(msg));
            c.add(l, "North");
            c.add(tf, "South");

            // The same listener is passed here and attached to the text field above, so both Enter
            // and the dialog's buttons reach it.
            InfoDialog.generalDialog2("Save system", c, new String[] { "OK", "Cancel" }, listener, true);
            tf.requestFocus();
        } else if (source == delete) {
            debug("delete pressed");
            String[] systems = CCard.getNonFactorySystems();
            final Choice choice = new Choice();
            for (int i=0; i<systems.length; i++)
                choice.add(systems[i]);

            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Only an OK command deletes; anything else just closes the chooser.
                    if (event.getActionCommand().equalsIgnoreCase("ok")) {
                        if (choice.getSelectedItem() != null) {
                            CCard.deleteSystem(choice.getSelectedItem());
                            // Once the last user system is gone the button is disabled, matching
                            // the check made in the constructor.
                            delete.setEnabled(CCard.getNonFactorySystems().length > 0);
                            debug("CCard.getNonFactorySystems().length is "+CCard.getNonFactorySystems().length);
                        }
                    }
                    InfoDialog.removeDialog2();
                }
            };

            Container c = new PoofyPanel();
            c.setLayout(new BorderLayout());
            Label l = new Label(t("Choose a system to delete:"));
            c.add(l, "North");
            c.add(choice, "South");

            InfoDialog.generalDialog2("Delete system", c, new String[] { "OK", "Cancel" }, listener, true);
            // Unlike OK and Cancel, this branch fires no event, so the card dialog stays open.
            return;
        }
        else if (source == help) {
            InfoDialog.show(HelpDialog.makeDialog(Demo.getFrame(), t("GIB help"), Translate.glossaryFilename()));
        }
    }

    public void addActionListener(ActionListener listener) {
        out = AWTEventMulticaster.add(out, listener);
    }

    public void removeActionListener(ActionListener listener) {
        out = AWTEventMulticaster.remove(out, listener);
    }

    /**
     * The event's source is this dialog and its command is the given string; every call here
     * passes an empty string.
     */
    public void fireEvent(String eventSource) {
        if (out != null) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                            eventSource);
            out.actionPerformed(e);
        }
    }

    CCardSystem getSystem() {
        return ccp.getSystem();
    }

    boolean changesMade() {
        return !cancelled;
    }

    boolean isNS() {
        return ns;
    }

    static String t(String text) {
        return Translate.t(text);
    }

    static void debug(String message) {
        SystemOut.println("CCardDialog: "+message);
    }

    static void warn(String message) {
        SystemOut.println("CCardDialog: "+message);
    }

    CCardDialog(Frame frame, boolean ns, CCardSystem system) throws IOException {
        // The final true makes the dialog modal, so CCard's call to show blocks until the dialog
        // is closed.
        super(frame, Translate.t(ns ? "N/S Convention Card" : "E/W Convention Card"), true);
        this.ns = ns;

        String layoutFile = "languages/"+Translate.getLanguage()+"/layout";
        CCardLayout ccl = new CCardLayout(layoutFile);
        // The panel works on its own copy of the passed system. getSystem returns that copy, not
        // the caller's object.
        ccp = new CCardPanel(ccl, system);

        ok = new Button(Translate.t("OK"));
        ok.setActionCommand("ok");
        ok.addActionListener(this);
        cancel = new Button(Translate.t("Cancel"));
        cancel.setActionCommand("cancel");
        cancel.addActionListener(this);
        save = new Button(Translate.t("Save"));
        save.setActionCommand("save");
        save.addActionListener(this);
        delete = new Button(Translate.t("Edit System List"));
        delete.setActionCommand("delete");
        delete.addActionListener(this);
        // Disabled when no user-saved system exists to delete.
        delete.setEnabled(CCard.getNonFactorySystems().length > 0);
        // The Help button exists only when there is a glossary. Otherwise help stays null, and the
        // source comparison in actionPerformed never matches it.
        if (Translate.hasGlossary()) {
            help = new Button(Translate.t("Help"));
            help.setActionCommand("help");
            help.addActionListener(this);
        }

        Container south = new Panel();
        Container buttons = new Panel();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ccp, "North");
        getContentPane().add(south, "South");
        south.setLayout(new BorderLayout());
        south.add(buttons, "Center");
        buttons.setLayout(new FlowLayout());
        buttons.add(ok);
        buttons.add(cancel);
        buttons.add(save);
        buttons.add(delete);
        if (help != null)
            buttons.add(help);
    }
}
