/*
 * Draws a convention card image with a check or empty-check mark in each box that the CCardLayout
 * defines. Mouse clicks on those boxes become changes to the panel's own copy of a CCardSystem.
 * checked caches, for each box point, whether that box shows a check. updateChecks rebuilds it
 * from the system after every change, and painting and hit-testing read only that cache. A combo
 * box placed at the layout's appr point replaces the whole system with one loaded from the Systems
 * directory.
 */
package gpf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A panel that shows a convention card and lets the user modify it.
 */
class CCardPanel extends JPanel {
    static Image cardImage, checkImage, nocheckImage;
    static Dimension boxSize, imageSize;

    CCardLayout ccl;
    CCardSystem ccs;

    /**
     * Keys are the layout's box points; true means the check image is drawn.
     */
    BooleanHash/* {x,y point: on} */ checked;

    JComboBox approachChoice;

    CCardSystem getSystem() {
	return ccs;
    }

    private void makeApproachChoice() {
	approachChoice = new JComboBox();
	approachChoice.setFont(new Font("SansSerif", Font.PLAIN, 10));

	String[] systems = CCard.getSystems();
	for (int i=0; i<systems.length; i++) {
	    String intlSystem = Translate.t(systems[i]);
	    approachChoice.addItem(intlSystem);
	    // Items are translated names in the same order as systems, so the listener maps the
	    // selected index back to the untranslated name.
	    if (systems[i].equals(ccs.getApproach()))
		approachChoice.setSelectedItem(intlSystem);
	    debug("added "+systems[i]);
	}

	// The initial selection is made before this listener is added, so it does not load a file.
	approachChoice.addItemListener(new ItemListener()
	{
	    public void itemStateChanged(ItemEvent e) {
		try {
		    String eName = systems[approachChoice.getSelectedIndex()];
		    debug("loading "+eName);
		    // The new system replaces ccs entirely, discarding clicks made so far. On failure, the
		    // old system and its checks stay.
		    ccs = new CCardSystem("Systems/"+eName);
		    updateChecks();
		    repaint();
		}
		catch (IOException ioe) {
		    warn("couldn't load system "+systems[approachChoice.getSelectedIndex()]+": "+ioe);
		    GibDialog.error(Translate.t("Error loading system file."));
		}
	    }
	});

	Point location = findApproachLocation();
	if (location != null) {
	    approachChoice.setLocation(location);
	    add(approachChoice);
	}
	else
	    warn("couldn't find location for approachChoice?!");
    }

    private Point findApproachLocation() {
	Point p;
	MethodChoice mc;
	Enumeration e = ccl.getPoints();
	while (e.hasMoreElements()) {
	    p = (Point) e.nextElement();
	    mc = ccl.getMethodChoice(p);
	    if (mc != null && mc.getName().equals("appr"))
		return p;
	}
	return null;
    }

    void updateChecks() {
	Enumeration e = ccl.getPoints();
	Point p;
	MethodChoice mc;
	String name;
	boolean onCard, onSystem, check;
	while (e.hasMoreElements()) {
	    p = (Point) e.nextElement();
	    mc = ccl.getMethodChoice(p);
	    name = mc.getName();
	    onCard = mc.isChosen();
	    onSystem = ccs.isChosen(name);
	    // A box is checked when the system agrees with the box's meaning. For a box read as !x,
	    // onCard is false, so the box is checked when x is not chosen.
	    check = (onCard == onSystem);
	    checked.put(p, check);
	}
    }

    void handleClick(int x, int y) {
	Point box = boxAt (x, y);
	if (box != null) {
	    MethodChoice mc = ccl.getMethodChoice(box);
	    String name = mc.getName();
	    boolean prev = checked.getBoolean(box);
	    // Sets the method so that the box flips. For a plain box (isChosen true) that was
	    // unchecked, newval is true and the box becomes checked; if it was checked, newval is
	    // false and it clears.
	    boolean newval = !prev ? mc.isChosen() : !mc.isChosen();
	    ccs.setChosen(name, newval);
	    updateChecks();
	    repaint();
	}
    }

    Point boxAt(int x, int y) {
	Point p;
	Enumeration e = checked.keys();
	while (e.hasMoreElements()) {
	    p = (Point) e.nextElement();

	    int l, u, r, d;

	    l = p.x;
	    u = p.y;
	    // The hit area is the check image plus 2 pixels each way, with the far edges excluded.
	    // With an 8x8 check at point (10,20), x from 10 to 19 and y from 20 to 29 hit.
	    r = p.x + boxSize.width;
	    d = p.y + boxSize.height;
	    if (x >= l && x < r)
		if (y >= u && y < d)
		    return p;
	}
	return null;
    }

    /**
     * Repaints only the marks over the existing card, without redrawing the card image.
     */
    public void update(Graphics g) {
	drawChecks(g);
    }

    public void paint(Graphics g) {
	g.drawImage(cardImage, 0, 0, null);
	drawChecks(g);
	paintChildren(g);
    }

    void drawChecks(Graphics g) {
	Point p;
	boolean checkthis;
	Enumeration e = checked.keys();
	while (e.hasMoreElements()) {
	    p = (Point) e.nextElement();
	    checkthis = checked.getBoolean(p);
	    if (checkthis)
		g.drawImage(checkImage, p.x+1, p.y+1, null);
	    else
		g.drawImage(nocheckImage, p.x+1, p.y+1, null);
	}
    }

    public Dimension getPreferredSize() {
	return imageSize;
    }

    public Dimension getMaximumSize() {
	return imageSize;
    }

    static void debug(String message)
    {
	SystemOut.println("CCardPanel: "+message);
    }

    static void warn(String message)
    {
	SystemOut.println("CCardPanel: "+message);
    }

    CCardPanel(CCardLayout ccl, CCardSystem ccs) throws IOException {
	this.ccl = ccl;
	// Edits go to the object returned by cloneSystem rather than the one passed in; owners read it
	// back through getSystem.
	this.ccs = ccs.cloneSystem();

	setLayout(new PinLayout());
	setOpaque(true);

	// the images are shared by all panels, so load them only once
	if (cardImage == null || checkImage == null) {
	    cardImage = BridgeImages.ccard;
	    checkImage = BridgeImages.checkmark;
	    nocheckImage = BridgeImages.nocheckmark;

	    imageSize = new Dimension (cardImage.getWidth(null),
				       cardImage.getHeight(null));
	    boxSize = new Dimension (checkImage.getWidth(null) + 2,
				     checkImage.getHeight(null) + 2);
	}
	
	// checked must exist before updateChecks fills it, and ccl and ccs must be set before
	// makeApproachChoice reads them.
	checked = new BooleanHash();
	updateChecks();

	addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		handleClick (e.getX(), e.getY());
	    }
	});

	makeApproachChoice();
    }
}
