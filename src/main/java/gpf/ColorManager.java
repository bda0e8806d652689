/*
 * Holds one global, mutable palette indexed by the int constants, and remembers which components
 * were colored by index so a palette change can recolor them. fg and bg map each registered
 * component to its palette index. The index overloads of setBackground and setForeground register
 * a component, and the Color overloads unregister it. update walks both maps to reapply the
 * colors. setColor and the OK button of the modal dialog from makeDialog notify listeners through
 * a multicaster, while Cancel and closing the window restore the palette captured when the dialog
 * opened.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JColorChooser;

/**
 * Manages all of the color settings stuff.
 */
public class ColorManager {
  /**
   * Maps Component to Integer palette index. Entries leave only through remove or the Color
   * overloads, so registered components stay referenced until then.
   */
  static Hashtable fg;
  static Hashtable bg;

  public static final int INACTIVE = 0;
  public static final int ACTIVE = 1;
  public static final int BLINK = 2;
  public static final int HINT = 3;
  public static final int THOUGHT = 4;
  public static final int GREENBAR = 5;
  public static final int PURPLE = 6;
  public static final int MAINWINDOW = 7;
  public static final int CLICKABLE = 8;
  /**
   * Equals the number of factory entries (nine, indices 0 to 8) rather than naming a slot.
   */
  public static final int END_COLOR = 9;

  /**
   * Default palette in constant order. Entry i is the color for constant i, so one entry is needed
   * per constant below END_COLOR, in the same order.
   */
  static final Color[] factory = {
    Color.white,
    new Color(0xffff00),
    new Color(0xff46e8),
    new Color(0xa0e0ff),
    new Color(0xffff90),
    new Color(0xd0ffd0),
    new Color(0xffd0ff),
    new Color(0x76e0a6),
    Color.blue,
  };
  /**
   * The current colorset, starting as a copy of the factory colorset.
   */
  static Color[] colors;

  static {
    fg = new Hashtable();
    bg = new Hashtable();

    // The clone is a separate array, so setColor and showChooser never overwrite factory, and
    // reset can copy entries back from it.
    colors = factory.clone();
  }

  /**
   * No bounds check: an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
   */
  public static Color getColor(int i) {
    return colors[i];
  }
  /**
   * Unlike showChooser, this recolors registered components and notifies listeners at once.
   */
  public static void setColor(int i, Color c) {
    colors[i] = c;
    update();
    fireEvent();
  }

  public static void setBackground(Component c, int i) {
    // Registering by index lets update recolor this component later. A second put replaces the
    // earlier index.
    bg.put(c, new Integer(i));
    c.setBackground(colors[i]);
  	c.repaint();
  }
  public static void setBackground(Component c, Color nc) {
    // Dropping the registration keeps a later update from overwriting this explicit color.
    bg.remove(c);
    c.setBackground(nc);
  	c.repaint();
  }
  public static void setForeground(Component c, int i) {
    fg.put(c, new Integer(i));
    c.setForeground(colors[i]);
  	c.repaint();
  }
  public static void setForeground(Component c, Color nc) {
    fg.remove(c);
    c.setForeground(nc);
  	c.repaint();
  }

  /**
   * Toggles a registered background between ACTIVE and BLINK. Any other registered index, for
   * example MAINWINDOW, becomes ACTIVE on the first call and then alternates.
   */
  public static void blink(Component c) {
    // do nothing for non-registered components
    if(!bg.containsKey(c)) {
      return;
    }
    int i = ((Integer)bg.get(c)).intValue();
    if(i==ACTIVE) {
      setBackground(c, BLINK);
    } else {
      setBackground(c, ACTIVE);
    }
  }

  /*
   * Remove components from the HashTables.
   * <P>
   * Method has the ability to recurse through Containers.
   */
  public static void remove(Component c) {
    // The recursion also clears every descendant of a container. Unregistered components are
    // simply absent from the maps, so removing them changes nothing.
    fg.remove(c);
    bg.remove(c);
    if(c instanceof Container) {
      Component[] cs = ((Container)c).getComponents();
      for(int i=0;i<cs.length;i++) {
        remove(cs[i]);
      }
    }
  }

  /**
   * Will recolor any existing components with the new colors.
   */
  static public void update() {
    // Reapplies colors[i] to every registered component. A component in both maps gets both its
    // background and foreground reset.
    Enumeration ke = bg.keys();
    while(ke.hasMoreElements()) {
      Component c = (Component)ke.nextElement();
      int i = ((Integer)bg.get(c)).intValue();
      c.setBackground(colors[i]);
  	  c.repaint();
    }
    ke = fg.keys();
    while(ke.hasMoreElements()) {
      Component c = (Component)ke.nextElement();
      int i = ((Integer)fg.get(c)).intValue();
      c.setForeground(colors[i]);
  	  c.repaint();
    }
  }

  /**
   * Neither reset method calls update or fireEvent, so components keep their old colors until
   * update runs.
   */
  public static void reset(int i) {
    colors[i] = factory[i];
  }

  public static void reset() {
    for (int i=0;i<colors.length;i++) {
      reset(i);
    }
  }
  public static void makeDialog(final Frame frame) {
    // Snapshot taken before any edit. Cancel and window close assign it back as the palette,
    // discarding chooser and reset changes made in the dialog.
    final Color[] oldColors = colors.clone();
    final Dialog dialog = new Dialog(frame, t("colors"), true);
    Container top = new Panel();
    Container bottom = new Panel();
    final Container buttonpanel = new Panel();


    top.setLayout(new GridBagLayout());
    bottom.setLayout(new BorderLayout());
    buttonpanel.setLayout(new FlowLayout());

    // index and names are parallel arrays: row r edits palette slot index[r] and is labelled
    // names[r]. INACTIVE and PURPLE get no row.
    final int[] index = {
      MAINWINDOW,
      CLICKABLE,
      GREENBAR,
      THOUGHT,
      HINT,
      ACTIVE,
      BLINK,
    };
    final String[] names = {
      t("Main Window Color"),
      t("Clickable Text"),
      t("Alternating Auction Rows"),
      t("GIB Thoughts"),
      t("Hint Color"),
      t("Active Nametag"),
      t("Blinking Nametag"),
    };
    final Button[] buttons = new Button[index.length];
    final Label[] blanks = new Label[index.length];
    final Button[] resets = new Button[index.length];

    for (int i=0;i<index.length;i++) {
      buttons[i] = new Button(names[i]);
      resets[i] = new Button(t("Reset Factory"));
      // Swatch label whose background shows the slot's current color. The monospaced font gives it
      // a fixed width of five spaces.
      blanks[i] = new Label("     ");
      blanks[i].setFont(Const.SMALL_MONO_FONT);
      blanks[i].setBackground(colors[index[i]]);
      // Copied to a final local so each anonymous listener captures its own row.
      final int row = i;
      resets[i].addActionListener(new ActionListener() {
        void init() {
        }
        {
          init();
        }
        public void actionPerformed(ActionEvent e) {
          reset(index[row]);
          blanks[row].setBackground(colors[index[row]]);
        }
      });
      // Clicking the swatch opens the same chooser as the row's name button.
      blanks[i].addMouseListener(new MouseAdapter() {
        void init() {
        }
        {
          init();
        }
        public void mouseClicked(MouseEvent e) {
          showChooser(frame, names[row], index[row]);
          // Refreshes the swatch, because showChooser changes only colors and not any component.
          blanks[row].setBackground(colors[index[row]]);
        }
      });
    }

    for (int i=0;i<index.length;i++) {
      final int idx = i;
      buttons[i].addActionListener(new ActionListener() {
        void init() {
        }
        {
          init();
        }
        public void actionPerformed(ActionEvent e) {
          showChooser(frame, names[idx], index[idx]);
          blanks[idx].setBackground(colors[index[idx]]);
        }
      });
    }
    Button ok = new Button(t("OK"));
    Button cancel = new Button(t("Cancel"));
    Button resetall = new Button(t("Reset Factory Colors"));
    ok.addActionListener(new ActionListener() {
      void init() {
      }
      {
        init();
      }
      // The edits are already in colors. fireEvent and update then push them to listeners and
      // registered components.
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        fireEvent();
        update();
      }
    });
    cancel.addActionListener(new ActionListener() {
      void init() {
      }
      {
        init();
      }
      public void actionPerformed(ActionEvent e) {
        // Restores the snapshot array and notifies listeners. update is not called here.
        colors = oldColors;
        dialog.dispose();
        fireEvent();
      }
    });
    resetall.addActionListener(new ActionListener() {
      void init() {
      }
      {
        init();
      }
      public void actionPerformed(ActionEvent e) {
        // Resets the whole palette, including slots without a row, but does not apply it to
        // registered components.
        reset();
        // update the blanks
        for (int i=0;i<index.length;i++) {
          blanks[i].setBackground(colors[index[i]]);
        }
      }
    });
    dialog.addWindowListener(new WindowAdapter() {
      void init() {
      }
      {
        init();
      }
      public void windowClosing(WindowEvent e) {
        colors = oldColors;
        dialog.dispose();
        fireEvent();
      }
    });

    for (int i=0;i<buttons.length;i++) {
      // Grid row i holds the name button, swatch and reset button in columns 0 to 2.
      gbt.add(top, buttons[i], 0, i, 1, 1);
      gbt.add(top, blanks[i], 1, i, 1, 1);
      gbt.add(top, resets[i], 2, i, 1, 1);
    }
    buttonpanel.add(ok);
    buttonpanel.add(cancel);
    buttonpanel.add(resetall);

    bottom.add(buttonpanel, BorderLayout.CENTER);
    dialog.add(top, BorderLayout.NORTH);
    dialog.add(bottom, BorderLayout.SOUTH);

    dialog.pack();
    InfoDialog.centerDialog(dialog);
    // The dialog is modal, so show blocks until one of the handlers disposes it.
    dialog.show();
  }
  static void showChooser(Frame frame, String name, int idx) {
    // showDialog returns null when the chooser is cancelled. A null or unchanged color leaves the
    // slot untouched, and the new color is not applied to components here.
    Color col = JColorChooser.showDialog(frame, name, colors[idx]);
    if(col!=null&&!colors[idx].equals(col)) {
      colors[idx] = col;
    }
  }
  /**
   * Multicaster chain of palette listeners, null while empty.
   */
  static ActionListener actionListener;
  public static void addActionListener(ActionListener a) {
    actionListener = AWTEventMulticaster.add(actionListener, a);
  }
  public static void removeActionListener(ActionListener a) {
    actionListener = AWTEventMulticaster.remove(actionListener, a);
  }
  static void fireEvent() {
   if(actionListener!=null) {
      // The source is the current colors array itself, so listeners can read the palette from
      // getSource.
      ActionEvent e = new ActionEvent(colors, ActionEvent.ACTION_FIRST, t(""));
      actionListener.actionPerformed(e);
    }
  }
  static void debug(String s) {
    SystemOut.println("ColorManager: "+s);
  }
  static void warn(String s) {
    SystemOut.println("ColorManager: "+s);
  }
  static String t(String s) {
    return Translate.t(s);
  }
}
