/*
 * Makes checkbox menu items act as a radio group: each added item reports state changes here, and
 * the changed item is kept checked and sent an action event while all others are unchecked.
 */
package gpf;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

class CheckboxMenuItemGroup implements ItemListener
{
  Vector items = new Vector();
  
  void add(MyCheckboxMenuItem i)
  {
    items.addElement(i);
    i.addItemListener(this);
  }
  
  public void itemStateChanged(ItemEvent evt)
  {
    Object o = evt.getSource();
    for(Enumeration e = items.elements(); e.hasMoreElements();)
    {
      MyCheckboxMenuItem mc = (MyCheckboxMenuItem) e.nextElement();
      if(mc==o)
      {
        // Forced true even when the user's click unchecked it, so clicking the selected item
        // leaves it selected.
        mc.setState(true);
        mc.processEvent(new ActionEvent(mc,ActionEvent.ACTION_PERFORMED,mc.getActionCommand()));
      }
      else
      {
        mc.setState(false);
      }
    }
  }
}
