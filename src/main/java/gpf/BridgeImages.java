/*
 * Holds every bridge image as static state shared by all callers. Card fronts are read from a
 * packed palette file; suit, fan and miscellaneous images come from GIF resources; and bid, card
 * and direction images are composed over the suit images. init must run first, because it records
 * the container and offscreen image that image creation depends on. It also builds in dependency
 * order, making the suits before the bid, card and direction images drawn from them. Hint and
 * thought highlighting swap single entries of cims for filtered copies and remember which card is
 * affected. Registered action listeners are notified whenever a new card-front or fan style is
 * loaded.
 */
package gpf;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import dradatix.Card;
import dradatix.Direction;

/** All images and paint-oriented methods related to drawability of bridge stuff.
    Includes translation method.
    Most images are created with the container set by init or setContainer. */
public class BridgeImages {

    public static Image blackbang;
    public static Image redbang;
    public static Image checkmark;
    public static Image nocheckmark;
    public static Image ccard; // Country-specific bridge card.
    public static Image icon; // small icon
    public static Image[] fans;  // 1-5, not 0-indexed
    /**
     * Replaced as a whole by makeCards(String), and only after all 52 fronts have loaded; hint and
     * think then swap single entries, indexed by Card.toInt().
     */
    public static Image[] cims = new Image[52];  // A representative card image for each suit/rank 0-51
    public static Image[] suits;
    public static Image[] bigsuits;
    public static SizedImage[] cards;
    public static SizedImage[] dirs;
    public static SizedImage[] bids; 

    // Ranks in descending order
    static final String ranks = Translate.t("AKQJT98765432");
    /**
     * Maps bid strain order to suit image index in reverse: strain 0 uses image 3, strain 3 uses
     * image 0.
     */
    static final int[] bidSuits = {3, 2, 1, 0};
    /**
     * Reads the same backwards, so makeBids, which indexes it by strain rather than by
     * bidSuits[strain], gets the same colour: strain 1 and suit 2 are both red.
     */
    static final boolean[] redSuits = {false, true, true, false};  // by suit index

    static final TransparentFilter transparentFilter
        = new TransparentFilter(Color.white.getRGB() & 0x00FFFFFF);
    /**
     * Rebuilt by makeFilters from the current HINT and THOUGHT colours; the filters built with
     * true add a highlight, and those built with false are applied to remove it.
     */
    static      HighlightFilter hintFilter;
    static      HighlightFilter unhintFilter;
    static      HighlightFilter thinkFilter;
    static      HighlightFilter unthinkFilter;

    /**
     * Used for createImage and MediaTracker in every make method, so it must be set before any of
     * them run.
     */
    static Container ctr;   // parent for createImage
    /**
     * Only makeCards(String) uses it, as a surface for throwaway draws.
     */
    static Image offscreen;

    /**
     * Null until the first complete card-front load; makeCards(String) uses it to skip a repeat,
     * and hivis tests its prefix.
     */
    static String frontStyle;
    /**
     * Set by makeFans before loading, so a repeat call with the same style returns at once.
     */
    static String backStyle;
    /**
     * The card currently drawn hinted, or thought, or null; each is undone by applying the
     * opposite filter to its cims entry.
     */
    static Card hint;
    static Card thought;
    /**
     * A chain built by AWTEventMulticaster, null while no listener is registered.
     */
    static ActionListener out;

    /** Builds the highlight filters and loads all card, suit, bid,
        direction, fan and miscellaneous images. */
    public static void init(Container container, Image offscr) {
        ctr = container;
        offscreen = offscr;
        makeFilters();
        // A colour change only rebuilds the four filters; images that were already filtered are
        // not redrawn here.
        ColorManager.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e){
                    makeFilters();
                }
            });
        // Card fronts come from the packed file and need no suit images.
        makeCards("American");
        makeSuits();
        // Bids, cards and directions are drawn over the suit images, so makeSuits has to come
        // first.
        makeBids(suits);
        makeCards(suits);
        makeDirs(suits);
        makeFans("Curio");
        makeMisc();
    }

    public static void setContainer(Container container) {
        ctr = container;
    }

    static String getFrontStyle() { return frontStyle; }
    static String getBackStyle() { return backStyle; }

    static String[] getBackStyles() {
        // The path is relative to the working directory, and File.list returns null if the
        // directory is missing or unreadable.
        return new File("images/backs/").list();
    }

    static boolean hivis() {
        return (frontStyle!=null) && (frontStyle.indexOf("Hi-Vis")==0);
    }
    static int getCardIndexWidth() {
        // Outside Hi-Vis, the index corner is a fixed 15 by 30 pixels.
        return hivis() ? Const.CardSize.width/2 : 15;
    }
    static int getCardIndexHeight() {
        return hivis() ? Const.CardSize.height/2-5 : 30;
    }
    /** Size of the area where trick is displayed */
    static Dimension getTrickDisplaySize() {
        // The fixed index width of 15 always takes the second branch; Hi-Vis takes the first only
        // when half the card width exceeds 20.
        if (getCardIndexWidth() > 20)
            return new Dimension(3*Const.CardSize.width,
                                 2*Const.CardSize.height);
        else
            return new Dimension(3*Const.CardSize.width - 2*getCardIndexWidth(),
                                 8*Const.CardSize.height/5);
    }
    static void makeFilters() {
        hintFilter
            = new HighlightFilter(ColorManager.getColor(ColorManager.HINT),
                                  true);
        unhintFilter
            = new HighlightFilter(ColorManager.getColor(ColorManager.HINT),
                                  false);
        thinkFilter
            = new HighlightFilter(ColorManager.getColor(ColorManager.THOUGHT),
                                  true);
        unthinkFilter
            = new HighlightFilter(ColorManager.getColor(ColorManager.THOUGHT),
                                  false);
    }
    
    /** Reads the 52 card fronts of the given style, each stored as a
        palette size, red/green/blue palettes and the pixel indices. */
    static void makeCards(String style) {
        // If we already have the images, do nothing.
        if (style.equals(frontStyle)) return;

        // Filled aside: only a complete set replaces the fronts and style in use.
        Image[] ims = new Image[52];
        int dx = Const.CardSize.width;
        int dy = Const.CardSize.height;
        // One byte per pixel per card, so each front in the file must be exactly card width times
        // card height pixels.
        byte[][] cardims = new byte[52][dx*dy];
        TransparentFilter tf = new TransparentFilter(0xE100FF);
        FileInputStream fis = null;
        Graphics g2 = null;

        try {
            // The current language's fronts are tried first, falling back to the American
            // directory if opening fails.
            String filename
                = "languages/"+Translate.getLanguage()+"/fronts/"+style;
            String fallbackname
                = "languages/american/fronts/"+style;
            try {
                fis = new FileInputStream(filename);
            } catch (IOException ioex) {
                fis = new FileInputStream(fallbackname);
            }
            byte[] r = new byte[256];
            byte[] g = new byte[256];
            byte[] b = new byte[256];
            g2 = offscreen.getGraphics();
            // The clip covers only pixel (0,0) while each image is drawn at (1,1), so the forced
            // draws below leave nothing visible.
            g2.setClip(0, 0, 1, 1);
            byte[] bb = new byte[dx*dy]; // throwaway
            // Cards are stored from the highest index down: the first record in the file becomes
            // entry 51.
            for (int i=51; i>=0; i--) {
                // A -1 at end of file makes the reads below throw, which abandons the whole load.
                int depth = fis.read();
                fis.read(r, 0, depth);
                fis.read(g, 0, depth);
                fis.read(b, 0, depth);
                fis.read(cardims[i]);

                // An 8-bit palette of depth entries with pixel index 0 transparent; the result is
                // then passed through tf.
                IndexColorModel cm = new IndexColorModel(8, depth, r, g, b, 0);
                ims[i] = ctr.createImage(
                              new FilteredImageSource(
                                  new MemoryImageSource(dx, dy, cm, cardims[i], 0, dx),
                                  tf));
                g2.drawImage(ims[i], 1, 1, null); // dummy to force evaluation
            }
            // Reached only if all 52 cards were read; any exception leaves the previous fronts and
            // style in place.
            cims = ims;
            frontStyle = style;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (g2 != null) g2.dispose();
            try { if (fis != null) fis.close(); } catch (IOException e) {}
        }
        // Listeners are notified even after a failed load, but not when the style check returned
        // early.
        fireEvent();
    }

    /** Make specified card look like a hint.  Any hinted or thought
        card is unhighlighted first.  Returns whether *any* image was
        changed, not just the one hinted. */
    static boolean hint(Card c) {
        // c must not be null, though hint may be; hinting the card that is already hinted changes
        // nothing.
        if (c.equals(hint)) return false;
        if (hint != null) unhint();
        // A hint also clears any thought, but think leaves an existing hint alone.
        if (thought != null) unthink();
        int index = c.toInt();
        // The filter is applied on top of the current image, and unhint later applies the reverse
        // filter to that result rather than restoring a saved original.
        ImageProducer ip = cims[index].getSource();
        FilteredImageSource fis = new FilteredImageSource(ip, hintFilter);
        cims[index] = Toolkit.getDefaultToolkit().createImage(fis);
        hint = c;
        return true;
    }
    /** Make specified card look like a thought.  Any other card is
        unthought in the process.  Returns whether *any* image was
        changed, not just the one thought. */
    static boolean think(Card c) {
        if (c.equals(thought)) return false;
        if (thought != null) unthink();
        int index = c.toInt();
        ImageProducer ip = cims[index].getSource();
        FilteredImageSource fis = new FilteredImageSource(ip, thinkFilter);
        cims[index] = Toolkit.getDefaultToolkit().createImage(fis);
        thought = c;
        return true;
    }

    /** Unhint and unthink any highlighted cards.
        Returns whether any image was changed. */
    static boolean unhighlight() {
        // Both are called unconditionally rather than joined with ||, so a hint and a thought are
        // both cleared.
        boolean u = unhint();
        boolean v = unthink();
        return u || v;
    }
    /** Unhint any hinted card.
        Returns whether an image was changed. */
    static boolean unhint() {
        if (hint != null) {
            int index = hint.toInt();
            ImageProducer ip = cims[index].getSource();
            FilteredImageSource fis = new FilteredImageSource(ip, unhintFilter);
            cims[index] = Toolkit.getDefaultToolkit().createImage(fis);
            hint = null;
            return true;
        }
        return false;
    }
    /** Unthink any thought card.
        Returns whether an image was changed. */
    static boolean unthink() {
        if (thought != null) {
            int index = thought.toInt();
            ImageProducer ip = cims[index].getSource();
            FilteredImageSource fis = new FilteredImageSource(ip, unthinkFilter);
            cims[index] = Toolkit.getDefaultToolkit().createImage(fis);
            thought = null;
            return true;
        }
        return false;
    }
    /** Get any currently hinted card. */
    static Card getHint() { return hint; }
    
    static void makeSuits() {
        suits = new Image[4];
        bigsuits = new Image[4];
        // All eight suit images share tracker id 0, and waitForAll blocks until they finish; an
        // interrupt simply ends the wait.
        MediaTracker mt = new MediaTracker(ctr);
        for (int i=0; i<4; i++) {
            Object obj = null;
            Object bobj = null;
            String fname = "images/suit"+i+".gif";
            String bfname = "images/bigsuit"+i+".gif";
            try {
                obj = ClassLoader.getSystemResource(fname).getContent();
                bobj = ClassLoader.getSystemResource(bfname).getContent();
            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O error while reading a suit image ends the program.
                System.exit(1);
            }
            suits[i] = ctr.createImage(
                           new FilteredImageSource(
                               getImageProducer(obj, fname),
                               transparentFilter));
            bigsuits[i] = ctr.createImage(
                              new FilteredImageSource(
                                  getImageProducer(bobj, bfname),
                                  transparentFilter));
            mt.addImage(suits[i], 0);
            mt.addImage(bigsuits[i], 0);
        }
        try {
            mt.waitForAll();
        } catch (InterruptedException ex) {}
    }

    static void makeBids(Image[] images) {
        // 3 calls plus 7 levels of 5 strains each. Level L in strain s goes to 3+5*(L-1)+s, so
        // level 1 in strain 0 is 3, 1NT is 7 and 7NT is 37.
        bids = new SizedImage[38];
        SizedImage.initFont(ctr, 16);
        // Suit argument 4 means no suit symbol, as in makeDirs; Pass, Dbl and Rdbl differ only in
        // text and colour.
        bids[0] = new SizedImage(ctr, images, t("Pass"), 4, "", Color.black);
        bids[1] = new SizedImage(ctr, images, t("Dbl"), 4, "", Color.red);
        bids[2] = new SizedImage(ctr, images, t("Rdbl"), 4, "", Color.blue);
        for (int level=1; level<8; level++) {
            for (int strain=0; strain<4; strain++) {
                bids[3+5*(level-1)+strain]
                    = new SizedImage(ctr, images, ""+level, bidSuits[strain], "",
                                     redSuits[strain]?Color.red:Color.black);
            }
            bids[3+5*(level-1)+4]
                = new SizedImage(ctr, images, ""+level+t("NT"), 4, "",
                                 Color.black);
        }
    }
    
    /** The background images are loaded by makeSuits. */
    static void makeCards(Image[] images) {
        cards = new SizedImage[52];
        SizedImage.initFont(ctr, 16);
        for (int suit=0; suit<4; suit++) {
            for (int rank=0; rank<13; rank++) {
                // Suit 0 with rank 0, the first character of ranks, goes to index 51, and suit 3
                // with rank 12 goes to index 0.
                cards[51-(13*suit + rank)]
                    = new SizedImage(ctr,
                                     images,
                                     "", 
                                     suit, 
                                     ranks.substring(rank, rank+1),
                                     redSuits[suit]
                                     ? Color.red
                                     : Color.black);
            }
        }
    }

    /** The background images are loaded by makeSuits. */
    static void makeDirs(Image[] images) {
        dirs = new SizedImage[4];
        SizedImage.initFont(ctr, 16);
        for (int i=0; i<4; i++) {
            dirs[i]
                = new SizedImage(ctr, images, 
                                 Translate.t(Direction.NESW[i].toLongString()),
                                 4, "", // Neither suit nor rank
                                 Color.black);
        }
    }

    /** Load fans.  Does nothing if this backStyle is already loaded. */
    static void makeFans(String style) {
        // backStyle is recorded before loading, so a second call with the same style returns
        // without reloading or notifying listeners.
        if (style.equals(backStyle)) return; // handle repeats
        backStyle = style;
        MediaTracker mt = new MediaTracker(ctr);
        Object obj = null;
        // A fresh array of six on every call; slot 0 stays null, so the indices run from 1 to 5.
        fans = new Image[6];
        for (int i=1; i<=5; i++) {
            String name = "images/backs/"+style+"/fan"+i+".gif";
            try {
                obj = ClassLoader.getSystemResource(name).getContent();
            } catch (IOException e) {
                e.printStackTrace();
                System.exit(1);
            }
            fans[i]
                = ctr.createImage(
                      new FilteredImageSource(
                          getImageProducer(obj, name),
                          new TransparentFilter(0xFFC0FF)));
            mt.addImage(fans[i], 0);
        }
        try {
            mt.waitForAll();
        } catch (InterruptedException ex) {}
        fireEvent();
    }

    static void makeMisc() {
        MediaTracker mt = new MediaTracker(ctr);
        Object redbangObj = null;
        Object blackbangObj = null;
        Object checkObj = null;
        Object nocheckObj = null;
        Object ccardObj = null;
        Object iconObj = null;
        String redbangName = "images/redbang.gif";
        String blackbangName = "images/blackbang.gif";
        String checkName = "images/checkmark.gif";
        String nocheckName = "images/nocheckmark.gif";
        String iconName = "images/smallicon.gif";
        // The country card is the only miscellaneous image looked up per language, and it has no
        // fallback.
        String ccardName = "languages/"+Translate.getLanguage()+"/ccard.gif";
        try {
            redbangObj = ClassLoader.getSystemResource(redbangName).getContent();
            blackbangObj = ClassLoader.getSystemResource(blackbangName).getContent();
            checkObj = ClassLoader.getSystemResource(checkName).getContent();
            nocheckObj = ClassLoader.getSystemResource(nocheckName).getContent();
            iconObj = ClassLoader.getSystemResource(iconName).getContent();
            ccardObj = ClassLoader.getSystemResource(ccardName).getContent();
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

        redbang = ctr.createImage(new FilteredImageSource(
                                      getImageProducer(redbangObj, redbangName),
                                      transparentFilter));
        blackbang = ctr.createImage(new FilteredImageSource(
                                        getImageProducer(blackbangObj, blackbangName),
                                        transparentFilter));
        // The check marks, country card and icon are used as drawn, with no transparency filter.
        checkmark   = ctr.createImage(getImageProducer(checkObj, checkName));
        nocheckmark = ctr.createImage(getImageProducer(nocheckObj, nocheckName));
        ccard   = ctr.createImage(getImageProducer(ccardObj, ccardName));
        icon   = ctr.createImage(getImageProducer(iconObj, iconName));

        mt.addImage(redbang, 0);
        mt.addImage(blackbang, 0);
        mt.addImage(checkmark, 0);
        mt.addImage(nocheckmark, 0);
        mt.addImage(ccard, 0);
        mt.addImage(icon, 0);
        try {
            mt.waitForAll();
        } catch (InterruptedException ex) {}
    }

    static ImageProducer getImageProducer(Object obj, String name) {
        // URL.getContent can give either an Image or an ImageProducer for a GIF; anything else,
        // including text or null, is reported with the resource name.
        if (obj instanceof Image)
            return ((Image)obj).getSource();
        else if (obj instanceof ImageProducer)
            return (ImageProducer)obj;
        else if (obj instanceof String)
            throw new RuntimeException(name+" is string, not image: "+obj);
        else if (obj == null)
            throw new RuntimeException(name+" yielded null resource");
        else
            throw new RuntimeException("unknown content of "+name+": "+obj);
    }

    public static void addActionListener(ActionListener a) {
        // AWTEventMulticaster.add accepts a null chain, so the first listener needs no special
        // case.
        out = AWTEventMulticaster.add(out, a);
    }
 
    public static void removeActionListener(ActionListener a) {
        out = AWTEventMulticaster.remove(out, a);
    }

    public static void fireEvent() {
        if (out != null) {
            // The event carries an empty source and an empty command, so listeners learn only that
            // images changed, not which ones.
            ActionEvent event = new ActionEvent("", ActionEvent.ACTION_FIRST, "");
            out.actionPerformed(event);
        }
    }

    static String t(String s) { return Translate.t(s); }
}
