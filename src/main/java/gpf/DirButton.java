/*
 * A radio-style AWT checkbox for one of the four directions. Every instance joins one shared
 * CheckboxGroup and registers itself in a static array indexed by its direction's integer, so the
 * static methods can read, set or clear the selection by Direction.
 */
package gpf;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;

import dradatix.Direction;

/////////////////////////////////////////////////////////////////////////////
// Class DirButton
// <br>
// inherits Checkbox
//
class DirButton extends Checkbox {
  static DirButton[] buttons = new DirButton[4];
  static CheckboxGroup group = new CheckboxGroup();

  Direction dir;


  static Direction getSelectedDirection() {
    DirButton b = (DirButton)group.getSelectedCheckbox();
    if(b != null) {
      return b.getDirection();
    }
    else {
      return null;
    }
  }


  static void setSelectedDirection(Direction d) {
    // Needs the button for d to have been built first, since its array slot is filled only by the
    // constructor.
    group.setSelectedCheckbox(buttons[d.toInt()]);
  }


  static void clearGroup() {
    for(int i=0;i<buttons.length;i++) {
      // Every slot must hold a constructed button here, or setState on an empty slot throws.
      buttons[i].setState(false);
    }
  }


  Direction getDirection() {
    return dir;
  }


  public boolean isFocusTraversable() {
    // Returning false keeps keyboard focus traversal from stopping on these buttons.
    return false;
  }


  DirButton(Direction dir, boolean state) {
    super(Translate.t(dir.toLongString()),state,group);

    setFont(Const.MEDIUM_FONT);

    this.dir = dir;
    buttons[dir.toInt()] = this;
  }
}
