/*
 * Keeps keyboard focus on a splash window's text field: focus is requested as soon as the window
 * is shown, and once more from a one-shot Swing timer after the show event has been handled.
 */
package gpf;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

//***************************** SplashComponentListener **********************************
class SplashComponentListener extends ComponentAdapter {

    private final TextField textfield;

    public void componentShown(ComponentEvent evt) {

        textfield.requestFocus();
        // request the focus once more shortly after the window appears
        Timer timer;
        // The Swing timer fires on the event thread, so the second request comes 200 ms later,
        // after the window has finished appearing.
        timer = new Timer(200, new ActionListener() {
            {
                init(SplashComponentListener.this);
            }

            public void actionPerformed(ActionEvent evt) {
                textfield.requestFocus();
            }

            public void init(SplashComponentListener o) {
            }
        });
        timer.setRepeats(false); //just once
        timer.start();
    }

    public SplashComponentListener(TextField tf) {
        textfield = tf;
        init();
    }

    public void init() {
    }
}
