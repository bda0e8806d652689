package gpf;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * show JOptionPane dialogs, wrapping long string messages
 * in a component.
 */
class GibDialog {

/**
 * show information to player
 */
static void info(String tag, Object msg) {
  Object o = toNonString(msg);
  JOptionPane jop = new JOptionPane(o, JOptionPane.INFORMATION_MESSAGE);
  JDialog d = jop.createDialog(Demo.getFrame(), tag);
  // Dialogs made by createDialog are modal, so this call blocks until the user closes the dialog.
  d.show();
  }

/**
 * a plain-text or any other Component dialog
 */
static void plain(String tag, Object msg) {
  Object o = toNonString(msg);
  JOptionPane jop = new JOptionPane(o, JOptionPane.PLAIN_MESSAGE);
  JDialog d = jop.createDialog(Demo.getFrame(), tag);
  d.show();
  }

/**
 * show a dialog with the word error placed in the title
 */
static void error(Object msg) {
  Object o = toNonString(msg);
  JOptionPane jop = new JOptionPane(o, JOptionPane.ERROR_MESSAGE);
  JDialog d = jop.createDialog(Demo.getFrame(), t("error"));
  d.show();
  }

/**
 * wrap a long string in a left-aligned label on a panel;
 * anything else is returned unchanged
 */
static Object toNonString(Object o) {
  if (o instanceof String) {
    String s = (String) o;
    // Strings under 40 characters are passed as is. Longer ones go in a label on a panel, so the
    // option pane shows them as a component rather than as a text message.
    if (s.length() < 40)
      return s; // short enough as it is
    JLabel label = new JLabel(s, JLabel.LEFT);
    JPanel p = new JPanel();
    p.add(label);
    return p;
  } else {
    return o;
    }
  }

/**
 * log a debugging message
 */
static void debug(String s) {
  SystemOut.println("GibDialog: " + s);
  }

/**
 * warn developer about goings on
 */
static void warn(String s) {
  SystemOut.println("GibDialog: " + s);
  }

static String t(String s) {
  return Translate.t(s);
  }

}
