package gpf;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;

/**
 * A CheckboxMenuItem whose processEvent can be called from this package, so that
 * CheckboxMenuItemGroup can send it an action event.
 */
class MyCheckboxMenuItem extends CheckboxMenuItem
{
  MyCheckboxMenuItem(String label)
  {
    super(label);
  }

  protected void processEvent(AWTEvent e)
  {
    super.processEvent(e);
  }
}
