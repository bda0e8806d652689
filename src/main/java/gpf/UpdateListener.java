package gpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// **********************************************************************

final class UpdateListener implements ActionListener {
    private final BoardInfoPanel panel;

    // Tells the panel to refresh its board info on every event.

    // ******************************************************************
    public void actionPerformed(ActionEvent e) {
        panel.updateInfo();
    } // actionPerformed

    // ******************************************************************
    UpdateListener(BoardInfoPanel p) {
        // p must not be null, or every event will throw a NullPointerException in actionPerformed.
        panel = p;
    } // constructor

} // class UpdateListener
