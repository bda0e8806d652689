package gpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.Hashtable;

import dradatix.Direction;

/**
 * a LayoutManager2 for GIB that places components on a
 * three by three compass grid.
 */
public class GibLayout implements LayoutManager2 {

public static Point NORTHWEST = new Point(0, 0);
public static Point NORTH = new Point(1, 0);
public static Point NORTHEAST = new Point(2, 0);
public static Point WEST = new Point(0, 1);
public static Point CENTER = new Point(1, 1);
public static Point EAST = new Point(2, 1);
public static Point SOUTHWEST = new Point(0, 2);
public static Point SOUTH = new Point(1, 2);
public static Point SOUTHEAST = new Point(2, 2);

/**
 * Shared by all instances and refilled by every constructor with the same keys.
 */
static Hashtable compass = new Hashtable();
Hashtable comps = new Hashtable();
Component[][] dirs = new Component[3][3];

/**
 * take a string constraint for the convenience of Swing layout managers
 */
public void addLayoutComponent(String name, Component c) {
  // Upper-casing makes names case-insensitive. An unknown name is warned about and the component
  // is not added.
  name = name.toUpperCase();
  if (!compass.containsKey(name)) {
    warn("bad direction: " + name);
    return;
    }
  addLayoutComponent(c, compass.get(name));
  }

/**
 * handle point, string or direction constraints
 */
public void addLayoutComponent(Component c, Object o) {
  // Strings and Directions are turned back into a grid Point by name. A null constraint is ignored
  // without a warning.
  if (!(o instanceof Point)) {
    if (o instanceof String) {
      String name = (String)o;
      addLayoutComponent(name, c);
    } else if (o instanceof Direction) {
      addLayoutComponent(((Direction)o).toLongString(), c);
    } else if (o != null) {
      warn("bad constraints: " + o);
      }
    return;
    }
  Point constraints = (Point)o;

  c.setSize(c.getPreferredSize());

  // Each cell holds one component, so adding to a taken cell evicts the old one.
  if (dirs[constraints.x][constraints.y] != null)
    removeLayoutComponent(dirs[constraints.x][constraints.y]);
  // Components are looked up by their hashCode.
  comps.put(new Integer(c.hashCode()), constraints);
  dirs[constraints.x][constraints.y] = c;
  }

/**
 * remove known component
 */
public void removeLayoutComponent(Component c) {
  Integer key = new Integer(c.hashCode());
  if (!comps.containsKey(key))
    return;
  Point constraints = (Point) comps.get(key);
  comps.remove(key);
  dirs[constraints.x][constraints.y] = null;
  }

/**
 * arrange components in the compass grid.
 * <p>
 * Satisfice with preferred sizes.
 */
public void layoutContainer(Container parent) {
  Insets insets = parent.getInsets();
  Dimension size = parent.getSize();
  Dimension pt = preferredLayoutSize(parent);
  boolean roomy = pt.width < size.width || pt.height < size.height;
  int innerWidth = size.width - insets.left - insets.right;
  int innerHeight = size.height - insets.top - insets.bottom;
  synchronized (parent.getTreeLock()) {
    // place the north and south rows first, at preferred sizes;
    // center and sides follow between them
    int maxNorth = insets.top;
    int maxSouth = insets.top + innerHeight;
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j += 2) { // skip middle row
        Component c = dirs[i][j];
        if (c != null) {
          debug("(" + i + "," + j + ") is " + c
                  + ", preferred size is " + c.getPreferredSize()
                  + ", minimum size is " + c.getMinimumSize());
          Dimension cbp = c.getPreferredSize();
          // Column i of 0, 1, 2 puts the component left, centered or right: x = (innerWidth - w) *
          // i / 2. For example, with innerWidth 600 and w 200 this gives 0, 200 or 400. Rows work
          // the same way vertically.
          Point cb = new Point(insets.left + (innerWidth - cbp.width) * i / 2,
                               insets.top + (innerHeight - cbp.height) * j / 2);
          c.setBounds(cb.x, cb.y, cbp.width, cbp.height);
          if (j == 0) {
            // maxNorth ends as the lowest bottom edge of the top row, and maxSouth as the highest
            // top edge of the bottom row.
            maxNorth = Math.max(maxNorth, cb.y + cbp.height);
          } else {
            maxSouth = Math.min(maxSouth, cb.y);
            }
          }
        }
      }
    // The middle row is centered vertically in the gap between the top and bottom rows.
    int midY = (maxNorth + maxSouth) / 2;
    int midX = insets.left + innerWidth / 2;
    // Shifts the center by half the width difference of west and east. For example, west 100 and
    // east 60 move it 20 to the right.
    if (dirs[WEST.x][WEST.y] != null && dirs[EAST.x][EAST.y] != null)
      midX = midX + dirs[WEST.x][WEST.y].getPreferredSize().width / 2
        - dirs[EAST.x][EAST.y].getPreferredSize().width / 2;
    if (dirs[CENTER.x][CENTER.y] != null) {
      Dimension cbp = dirs[CENTER.x][CENTER.y].getPreferredSize();
      Point cb = new Point(midX - cbp.width / 2,
                           midY - cbp.height / 2);
      dirs[CENTER.x][CENTER.y].setBounds(cb.x, cb.y, cbp.width, cbp.height);
      }
    // keep the sides within the middle third of the spare height
    if (dirs[WEST.x][WEST.y] != null && dirs[EAST.x][EAST.y] != null) {
      Dimension wdp = dirs[WEST.x][WEST.y].getPreferredSize();
      Dimension edp = dirs[EAST.x][EAST.y].getPreferredSize();
      int wed = Math.max(wdp.height, edp.height);
      int spare = innerHeight - wed;
      // Clamps the middle row's center into [wed/2 + spare/3, innerHeight - (wed/2 + spare/3)],
      // measured from the top inset. For example, with innerHeight 600 and wed 120, spare is 480
      // and the range is 220 to 380.
      midY = Math.min(Math.max(midY, insets.top + wed / 2 + spare / 3),
                      insets.top + innerHeight - (wed / 2 + spare / 3));
      }
    if (dirs[WEST.x][WEST.y] != null) {
      Dimension cbp = dirs[WEST.x][WEST.y].getPreferredSize();
      int maxWestX = insets.left;
      int maxWestY = midY - cbp.height / 2;
      dirs[WEST.x][WEST.y].setBounds(maxWestX, maxWestY, cbp.width, cbp.height);
      }
    if (dirs[EAST.x][EAST.y] != null) {
      Dimension cbp = dirs[EAST.x][EAST.y].getPreferredSize();
      int maxEastX = insets.left + innerWidth - cbp.width;
      if (dirs[CENTER.x][CENTER.y] != null) {
        // keep east clear of the center component
        Component ncomp = dirs[CENTER.x][CENTER.y];
        // East is right-aligned but never overlaps the center component, even if that pushes it
        // past the right edge.
        maxEastX = Math.max(maxEastX, ncomp.getLocation().x + ncomp.getSize().width);
        }
      int maxEastY = midY - cbp.height / 2;
      dirs[EAST.x][EAST.y].setBounds(maxEastX, maxEastY, cbp.width, cbp.height);
      }
    }
  }

/**
 * preferred size: the widest row and the tallest column of components
 */
public Dimension preferredLayoutSize(Container parent) {
  int wWidth[] = new int[3];
  int hHeight[] = new int[3];
  for (int i = 0; i < 3; i++) {
    for (int j = 0; j < 3; j++) {
      if (dirs[i][j] != null) {
        Dimension cb = dirs[i][j].getPreferredSize();
        // wWidth[j] sums widths across row j, and hHeight[i] sums heights down column i.
        wWidth[j] += cb.width;
        hHeight[i] += cb.height;
        }
      }
    }
  int width = Math.max(wWidth[0], Math.max(wWidth[1], wWidth[2]));
  int height = Math.max(hHeight[0], Math.max(hHeight[1], hHeight[2]));
  Insets insets = parent.getInsets();
  return new Dimension(width + insets.left + insets.right,
                       height + insets.top + insets.bottom);
  }

/**
 * determine minimum size
 */
public Dimension minimumLayoutSize(Container parent) {
  return preferredLayoutSize(parent);
  }

/**
 * determine maximum size: half again the preferred size.
 */
public Dimension maximumLayoutSize(Container parent) {
  Dimension size = preferredLayoutSize(parent);
  // For example, a preferred size of 400x300 gives a maximum of 600x450.
  return new Dimension(size.width * 3 / 2, size.height * 3 / 2);
  }

/**
 * centered horizontally
 */
public float getLayoutAlignmentX(Container parent) {
  return 0.5f;
  }

/**
 * centered vertically
 */
public float getLayoutAlignmentY(Container parent) {
  return 0.5f;
  }

/**
 * We don't memoize any work at the moment, so there
 * isn't any to invalidate.
 */
public void invalidateLayout(Container parent) {
  }

/**
 * debugging output is disabled
 */
void debug(String s) {
  }

/**
 * warn developer about goings on
 */
void warn(String s) {
  SystemOut.println("GibLayout: " + s);
  }

GibLayout() {
  compass.put("NORTHWEST", NORTHWEST);
  compass.put("NORTH", NORTH);
  compass.put("NORTHEAST", NORTHEAST);
  compass.put("WEST", WEST);
  compass.put("CENTER", CENTER);
  compass.put("EAST", EAST);
  compass.put("SOUTHWEST", SOUTHWEST);
  compass.put("SOUTH", SOUTH);
  compass.put("SOUTHEAST", SOUTHEAST);
  }

}
