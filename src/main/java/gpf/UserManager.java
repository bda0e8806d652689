/*
 * Builds the startup window in which the player picks or types a user name. The logo is loaded
 * first. A list is filled from the entries of the "users" directory, and the name field is
 * prefilled from the first line of the "lastuser" file. One shared listener serves the list, the
 * name field and the button: it closes the window, records the name, loads that user's setup and
 * only then passes the event on to the caller's listener. Closing the window instead ends the
 * program.
 */
package gpf;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

//***************************** UserManager **********************************

class UserManager {

    /**
     * Loads the logo from the class path and blocks until the MediaTracker reports it fully
     * loaded, so the returned image already has its size when the layout is packed.
     */
    static Image makeLogo(Component c) throws IOException {
        String file = "images/logo.gif";
        // A missing resource makes getSystemResource return null, so the following getContent call
        // fails here rather than returning a broken image.
        Object contents = ClassLoader.getSystemResource(file).getContent();
        Image logo = Toolkit.getDefaultToolkit().
                createImage(BridgeImages.getImageProducer(contents, file));
        MediaTracker tracker = new MediaTracker(c);
        tracker.addImage(logo, 0);
        try {
            // An interrupt just ends the wait early, and the image is returned as it stands.
            tracker.waitForAll();
        } catch (InterruptedException ie) {
        }
        return logo;
    }

    /**
     * Returns the packed but not yet shown frame; the caller decides when to show it, and the
     * caller's listener runs only after a name has been confirmed.
     */
    static Frame makeSplash(Frame mainFr, ActionListener listener) {
        final Frame mainFrame = mainFr;
        final ActionListener mainListener = listener;
        final Frame splashScreen = new PoofyFrame("GIB");
        splashScreen.setIconImage(BridgeImages.icon);
        splashScreen.setFont(Const.SMALL_FONT);
        splashScreen.setLayout(new GridBagLayout());

        Component logo;
        try {
            logo = new ImageLabel(makeLogo(splashScreen));
        } catch (IOException ioe) {
            debug("couldn't load logo: " + ioe);
            // empty placeholder in place of the logo
            logo = new Component() {
                {
                    init();
                }

                public void init() {
                }
            };
        }

        Container right;
        right = new LightweightContainer();
        right.setLayout(new GridBagLayout());

        Label label;
        label = new Label(Translate.t("Welcome to GIB"), Label.CENTER);
        label.setFont(Const.LARGE_FONT);
        gbt.add(right, label, 0, 0);

        label = new Label(Translate.t("Enter your name:"), Label.CENTER);
        gbt.add(right, label, 0, 1);

        final List list = new List(5, false);
        list.add(Translate.t("none"));
        list.select(0);
        // File.list returns null when "users" is missing or is not a directory, so then the list
        // holds only the "none" entry.
        String[] liststr = new File("users").list();
        if (liststr != null) {
            for (int i = 0; i < liststr.length; i++) {
                list.add(liststr[i]);
            }
        }
        final TextField namefield = new TextField(16);

        // The English "OK" is used when no translation exists for "Start Play".
        String buttontext = "Start Play";
        if (!Translate.canTranslate(buttontext)) {
            buttontext = "OK";
        }
        final Button button = new Button(Translate.t(buttontext));
        gbt.add(splashScreen, namefield, 1, 2, 1, 1);
        gbt.add(splashScreen, logo, 0, 0, 1, 4);
        gbt.add(splashScreen, right, 1, 0, 1, 1);
        gbt.add(splashScreen, list, 1, 1, 1, 1);
        gbt.add(splashScreen, button, 1, 3, 1, 1);


        // If the remembered name matches a list entry, that entry is selected. With duplicate
        // matches the last one wins, and otherwise "none" stays selected. A missing or unreadable
        // file just leaves the field empty.
        try {
            BufferedReader r = new BufferedReader(new FileReader("lastuser"));
            try {
                String s = r.readLine();
                if (s != null) {
                    namefield.setText(s);
                    String[] items = list.getItems();
                    for (int i = 0; i < items.length; i++) {
                        if (s.equals(items[i])) {
                            list.select(i);
                        }
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException ioe) {
            debug("couldn't read file users/mostrecent: " + ioe);
        }

        // One instance handles double-clicking a list entry, pressing Enter in the name field and
        // pressing the button, so all three paths finish the splash the same way.
        ActionListener ownlistener = new ActionListener() {
            {
                init();
            }

            public void actionPerformed(ActionEvent evt) {
                splashScreen.setVisible(false);
                // Disposing, setting the username, loading the setup and notifying the caller all
                // happen while holding the main frame's lock, so code that synchronizes on that
                // frame sees these steps as one unit.
                synchronized (mainFrame) {
                    splashScreen.dispose();
                    Setup.setUsername(namefield.getText());
                    Setup.loadSetup();
                    mainListener.actionPerformed(evt);
                }
            }

            public void init() {
            }
        };
        list.addActionListener(ownlistener);
        namefield.addActionListener(ownlistener);
        button.addActionListener(ownlistener);

        // Picking a list entry copies its name into the field; the translated "none" entry clears
        // the field instead.
        list.addItemListener(new ItemListener() {

            {
                init();
            }

            public void itemStateChanged(ItemEvent evt) {
                String item = list.getSelectedItem();
                if (item.equals(Translate.t("none"))) {
                    namefield.setText("");
                } else {
                    namefield.setText(item);
                }
            }

            public void init() {
            }
        });

        splashScreen.addComponentListener(new SplashComponentListener(namefield));

        // Closing the splash window quits the whole program, since no user has been chosen yet.
        splashScreen.addWindowListener(new WindowAdapter() {
            {
                init();
            }

            public void windowClosing(WindowEvent evt) {
                debug("splash screen killed, exiting...");
                System.exit(0);
            }

            public void init() {
            }
        });


        splashScreen.pack();
        return splashScreen;
    }

    static void debug(String s) {
        SystemOut.println("UserManager: " + s);
    }

    static void warn(String s) {
        SystemOut.println("UserManager: " + s);
    }

}
