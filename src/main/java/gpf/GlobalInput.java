package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * allow hard input to be globalized so
 * the player needn't know its real target.
 */

class GlobalInput {

static MouseListener mouseIn;
static MouseListener mouseOut;
static KeyListener keyIn;
static KeyListener keyOut;
static ActionListener actionOut;
static ContainerListener virus;

/**
 * Must run before register, or null listeners get added and no events are relayed.
 */
static void init() {
  mouseIn = new MouseAdapter() {
    { init(); }
    public void mouseClicked(MouseEvent me) {
      broadcastClick(me);
      }
    public void init() {
      }
    };
  keyIn = new KeyAdapter() {
    { init(); }
    public void keyTyped(KeyEvent ke) {
      broadcastKey(ke);
      }
    public void init() {
      }
    };
  // be the virus that enlists new members as they join.
  virus = new ContainerAdapter() {
    { init(); }
    public void componentAdded(ContainerEvent ce) {
      register(ce.getChild());
      }
    public void init() {}
    };
  }

static void register(Component c) {
  // just in case they're already present
  c.removeMouseListener(mouseIn);
  c.removeKeyListener(keyIn);
  c.addMouseListener(mouseIn);
  c.addKeyListener(keyIn);
  if (c instanceof Container) {
    Container cont = (Container) c;
    cont.removeContainerListener(virus);
    cont.addContainerListener(virus);
    // make sure subtree is covered, too.
    Component[] children = cont.getComponents();
    for (int i = 0; i < children.length; i++) {
      register(children[i]);
      }
    }
  }

public static void addMouseListener(MouseListener l) {
  // AWTEventMulticaster chains listeners, and the field goes back to null once the last one is
  // removed.
  mouseOut = AWTEventMulticaster.add(mouseOut, l);
  }

public static void removeMouseListener(MouseListener l) {
  mouseOut = AWTEventMulticaster.remove(mouseOut, l);
  }

/**
 * all clicks go directly to broadcast for copying.
 */
public static void broadcastClick(MouseEvent e) {
  if (mouseOut != null)
    mouseOut.mouseClicked(e);
  // Each click also reaches the action listeners, after the mouse listeners.
  if (actionOut != null)
    broadcastAction(e);
  }

public static void addKeyListener(KeyListener l) {
  keyOut = AWTEventMulticaster.add(keyOut, l);
  }

public static void removeKeyListener(KeyListener l) {
  keyOut = AWTEventMulticaster.remove(keyOut, l);
  }

/**
 * keys go by way of broadcast for consistency.
 */
public static void broadcastKey(KeyEvent e) {
  // Only keyTyped is relayed. The action listeners are called after the key listeners.
  if (keyOut != null)
    keyOut.keyTyped(e);
  if (actionOut != null)
    broadcastAction(e);
  }

public static void addActionListener(ActionListener l) {
  actionOut = AWTEventMulticaster.add(actionOut, l);
  }

public static void removeActionListener(ActionListener l) {
  actionOut = AWTEventMulticaster.remove(actionOut, l);
  }

/**
 * redirect a click or key to the action listeners.
 */
public static void broadcastAction(InputEvent i) {
  if (actionOut != null)
    actionOut.actionPerformed(new ActionEvent(i, ActionEvent.ACTION_PERFORMED, String.valueOf(i.getWhen())));
  }

}
