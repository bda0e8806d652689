package gpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Leaves each child where setLocation put it and gives it its preferred size. The layout's own
 * size is the box that holds every child.
 */
class PinLayout implements LayoutManager {
  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Dimension d = new Dimension(0, 0);
    Component[] cs = parent.getComponents();
    for (int i = 0; i < cs.length; i++) {
      Point p = cs[i].getLocation();
      Dimension ps = cs[i].getPreferredSize();
      d.width = Math.max(d.width, p.x + ps.width);
      d.height = Math.max(d.height, p.y + ps.height);
    }
    return d;
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Component[] cs = parent.getComponents();
    for (int i = 0; i < cs.length; i++) {
      cs[i].setSize(cs[i].getPreferredSize());
    }
  }
}
