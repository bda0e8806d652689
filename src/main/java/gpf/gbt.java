package gpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

/**
 * A few wrapper functions to make GridBagLayout easier to use.
 * Each add creates fresh constraints.
 * <p>
 * Frequently, one wants the component to use the entire parent's area: this
 * is done by using "Fill".  Note that this flag really means "relative to
 * this component's parent."
 */
public class gbt {
    /**
     * These re-export the GridBagConstraints values, so callers need not import that class.
     */
    public static final int CENTER    = GridBagConstraints.CENTER;
    public static final int EAST      = GridBagConstraints.EAST;
    public static final int NORTH     = GridBagConstraints.NORTH;
    public static final int NORTHEAST = GridBagConstraints.NORTHEAST;
    public static final int NORTHWEST = GridBagConstraints.NORTHWEST;
    public static final int SOUTH     = GridBagConstraints.SOUTH;
    public static final int SOUTHEAST = GridBagConstraints.SOUTHEAST;
    public static final int SOUTHWEST = GridBagConstraints.SOUTHWEST;
    public static final int WEST      = GridBagConstraints.WEST;

    public static final int NONE        = GridBagConstraints.NONE;
    public static final int BOTH        = GridBagConstraints.BOTH;
    public static final int VERTICAL    = GridBagConstraints.VERTICAL;
    public static final int HORIZONTAL  = GridBagConstraints.HORIZONTAL;

	/**
	 * Add <code>component</code> in <code>(x,y)</code>.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 */
    public static void add(Container container, Component component,
			   int x, int y) {
	// The defaults are a 1x1 cell, no fill, centered, no padding and zero weights, so the
	// component keeps its preferred size and its cell takes no extra space.
	add(container, component, x, y, 1, 1, NONE, CENTER, 0, 0);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 */
    public static void add(Container container, Component component,
			   int x, int y, int w, int h) {
	// Same defaults as above, but with a span of w columns by h rows.
	add(container, component, x, y, w, h, NONE, CENTER, 0, 0);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 * @param fill one of NONE, BOTH, HORIZONTAL, VERTICAL
	 * @param anchor one of CENTER, NORTH, SOUTH, EAST, WEST, etc.
	 */
    public static void add(Container container, Component component,
			   int x, int y, int w, int h, int fill, int anchor) {
	// Caller picks fill and anchor; padding and weights stay 0.
	add(container, component, x, y, w, h, fill, anchor, 0, 0);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 * @param fill one of NONE, BOTH, HORIZONTAL, VERTICAL
	 * @param anchor one of CENTER, NORTH, SOUTH, EAST, WEST, etc.
	 * @param ix the internal x border width in pixels
	 * @param iy the internal y border width in pixels
	 */
    public static void add(Container container, Component component,
			   int x, int y, int w, int h,
			   int fill, int anchor, int ix, int iy) {
	// Every plain add ends here with weights 0,0; only the addFill forms pass 1,1.
	add(container, component, x, y, w, h, fill, anchor, ix, iy, 0, 0);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>1</code> and <code>1</code>, filling its enclosing
	 * space.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 */
    public static void addFill(Container container, Component component,
			       int x, int y) {
	// Weights 1,1 let this cell take a share of any spare room, and BOTH stretches the component
	// over the whole cell.
	add(container, component, x, y, 1, 1, BOTH, CENTER, 0, 0, 1, 1);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>, filling its enclosing
	 * space.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 */
    public static void addFill(Container container, Component component,
			       int x, int y, int w, int h) {
	add(container, component, x, y, w, h, BOTH, CENTER, 0, 0, 1, 1);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>, filling its enclosing
	 * space.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 * @param fill one of NONE, BOTH, HORIZONTAL, VERTICAL
	 * @param anchor one of CENTER, NORTH, SOUTH, EAST, WEST, etc.
	 */
    public static void addFill(Container container, Component component,
			       int x, int y, int w, int h,
			       int fill, int anchor) {
	// Weights are 1,1 even if fill is NONE; then the cell grows but the component keeps its size,
	// placed by anchor.
	add(container, component, x, y, w, h, fill, anchor, 0, 0, 1, 1);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>, filling its enclosing
	 * space.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 * @param fill one of NONE, BOTH, HORIZONTAL, VERTICAL
	 * @param anchor one of CENTER, NORTH, SOUTH, EAST, WEST, etc.
	 * @param ix the internal x border width in pixels
	 * @param iy the internal y border width in pixels
	 */
    public static void addFill(Container container, Component component,
			       int x, int y, int w, int h,
			       int fill, int anchor, int ix, int iy) {
	add(container, component, x, y, w, h, fill, anchor, ix, iy, 1, 1);
    }

	/**
	 * Add <code>component</code> in <code>(x,y)</code>, running for
	 * <code>w</code> and <code>h</code>, with the given weights.
	 * @param container A Panel, Frame, etc.
	 * @param component A Button, ImageLabel, etc.
	 * @param x the x coordinate to place <code>component</code>
	 * @param y the y coordinate to place <code>component</code>
	 * @param w the width of <code>component</code> (in grid spaces)
	 * @param h the height of <code>component</code> (in grid spaces)
	 * @param fill one of NONE, BOTH, HORIZONTAL, VERTICAL
	 * @param anchor one of CENTER, NORTH, SOUTH, EAST, WEST, etc.
	 * @param ix the internal x border width in pixels
	 * @param iy the internal y border width in pixels
         * @param fillx relative component width if <code>fill!=NONE</code>
         * @param filly relative component height if <code>fill!=NONE</code>
	 */
    public static void add(Container container, Component component, int x, int y,
		    int w, int h, int fill, int anchor, int ix, int iy,
		    int fillx, int filly) {
	// A new constraints object per call means no setting carries over from an earlier add.
	GridBagConstraints c = new GridBagConstraints();

	c.gridx = x;
	c.gridy = y;
	// Spans are in grid cells; GridBagConstraints.REMAINDER and RELATIVE may also be passed, since
	// they are plain ints.
	c.gridwidth = w;
	c.gridheight = h;
	c.fill = fill;
	c.anchor = anchor;
	// Padding adds to the component's minimum size: a minimum width of 40 with ix 10 gives at
	// least 50 pixels.
	c.ipadx = ix;
	c.ipady = iy;
	// Integer weights are widened to double and only their ratio matters. With columns weighted 1
	// and 3, 80 spare pixels split 20 and 60.
	c.weightx = fillx;
	c.weighty = filly;

	// The container must already use a GridBagLayout, as makeSplash sets before adding; other
	// layouts may reject the constraints object.
	container.add(component, c);
    }
}
