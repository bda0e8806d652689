/*
 * Keeps running totals of score and hands played for five game types over four spans (lifetime,
 * today, session and the last deal), and shows averages in a small Swing panel. The lifetime and
 * today totals are loaded from, and saved to, a per-user file under the stats directory. Class
 * loading runs initUser for the current Setup username and registers a listener that reloads when
 * that name changes. addResult adds a hand to every span and arms a single undo, and save writes
 * the same twenty-one-line layout that initUser reads.
 */
package gpf;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

class Statistics {
    // types
    static final int LIBRARY_IMPS = 0;
    static final int LIBRARY_MATCHPOINTS = 1;
    static final int RANDOM_IMPS = 2;
    static final int RANDOM_MATCHPOINTS = 3;
    static final int RANDOM_CHICAGO = 4;
    static final int NUM_TYPES = 5;
    
    static File file;
    static String username;
    
    /**
     * Reset on every init call; save writes this date rather than the save time, and initUser
     * compares a file's date with it to decide whether today's totals still apply.
     */
    static Date startDate;
    
    // stats data: each is an array indexed by type
    // where each element is a two-element array containing
    // total score and number of hands
    static long[][] lifetime = new long[NUM_TYPES][2];
    static long[][] today = new long[NUM_TYPES][2];
    static long[][] session = new long[NUM_TYPES][2];
    /**
     * Unlike the other spans, deal is overwritten rather than accumulated: addResult stores only
     * the latest hand, with a count of 1.
     */
    static long[][] deal = new long[NUM_TYPES][2];
    
    static {
        initUser(Setup.getUsername());
        Setup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reloading only on an actual name change keeps unrelated Setup changes from
                // wiping the session totals, since initUser zeroes every span.
                if (!Setup.getUsername().equals(username)) {
                    debug("username changed, reinitializing with user "
                          + Setup.getUsername());
                    initUser(Setup.getUsername());
                }
            }
        });
    }
    
    // result and type of last hand played
    private static int lastResult;
    private static int lastType;
    private static boolean somethingToUndo = false;

    /**
     * Zeroes all four spans for every type and restarts startDate; initUser calls it both before
     * loading and again to discard a half-read file.
     */
    static void init() {
        debug("doing Statistics.init()...");
        startDate = new Date();
        for (int i=0; i<NUM_TYPES; i++) {
            for (int j=0; j<2; j++) {
                lifetime[i][j] = 0;
                today[i][j] = 0;
                session[i][j] = 0;
                deal[i][j] = 0;
            }
        }
    }
    
    /**
     * Read statistics file corresponding to NEW username.
     */
    public static void initUser(String username) {
        init();

        Statistics.username = username;
        
        // With no username nothing is loaded and the counters stay zero. Nor is anything saved,
        // so the previous user's file keeps its totals.
        if (username == null || username.equals("")) {
            debug("no username, not loading stats");
            file = null;
            return;
        }

        // The file is set before reading, so a missing or broken file still leaves a target, and
        // save then rewrites it from the zeroed counters.
        file = new File("stats", username);
        
        // override above initialization if we found file
        LineNumberReader lnr = null;
        try {
            File f = new File("stats", username);
            lnr = new LineNumberReader(new FileReader(f));
            BufferedReader reader = new BufferedReader(lnr);
            
            boolean sameDay;
            Date date = null;
            try {
                // The first line must parse with the same default-locale date format that save
                // uses; a parse failure becomes an IOException so the common handler resets the
                // counters.
                date = DateFormat.getDateInstance().
                    parse(reader.readLine());
            }
            catch (ParseException e) {
                throw new IOException("can't parse date of stats file "
                                      + f + ": " + e);
            }
            
            // Compares calendar year, month and day in local time; a file from an earlier day
            // keeps its lifetime totals but starts today at zero.
            sameDay = (date.getYear() == startDate.getYear() &&
                       date.getMonth() == startDate.getMonth() &&
                       date.getDate() == startDate.getDate());
            
            try {
                // Values come per type and per field (total, then hand count), each as a lifetime
                // line followed by a today line, twenty lines in all. A stale today value must
                // still be read so that the next lifetime value lines up.
                for (int i=0; i<NUM_TYPES; i++) {
                    for (int j=0; j<2; j++) {
                        lifetime[i][j] = Integer.parseInt(reader.readLine());
                        
                        if (sameDay)
                            today[i][j] = Integer.parseInt(reader.readLine());
                        else
                            // just read and ignore
                            Integer.parseInt(reader.readLine());
                    }
                }
            }
            catch (NumberFormatException e) {
                throw new IOException(e.toString());
            }
        }
        catch (IOException e) {
            // The line number shows which of the twenty-one lines failed; lnr is null only when
            // the file could not be opened.
            if (lnr != null)
                warn("error reading line " + lnr.getLineNumber()
                         + ": " + e);
            else
                warn("error reading stats file: " + e);
            init(); // reinitialize, since might have read just half
        }
        catch (Exception e) {
            warn("caught impossible exception: " + e);
        }
        finally {
            try { if (lnr != null) lnr.close(); } catch (IOException e) {}
        }
    }
    
    /**
     * Adds one hand to lifetime, today and session, replaces the deal span with just this hand,
     * records it for undo and refreshes the panel. For example, results 3 then -1 of type
     * RANDOM_IMPS leave session at total 2 over 2 hands and deal at -1 over 1.
     */
    static void addResult(int result, int type) {
        lifetime[type][0] += result;
        today[type][0] += result;
        session[type][0] += result;
        deal[type][0] = result;
        
        lifetime[type][1]++;
        today[type][1]++;
        session[type][1]++;
        deal[type][1] = 1;
        
        lastResult = result;
        lastType = type;
        somethingToUndo = true;        
        
        debug("added result " + result + ", type " + type);        
        updatePanel();
    }
    
    /**
     * Subtracts the recorded result and one hand from lifetime, today and session, leaving the
     * deal span as it was; a second call without a new addResult only logs.
     */
    static void undo() {
        if (somethingToUndo) {
            lifetime[lastType][0] -= lastResult;
            today[lastType][0] -= lastResult;
            session[lastType][0] -= lastResult;
            lifetime[lastType][1]--;
            today[lastType][1]--;
            session[lastType][1]--;
            somethingToUndo = false;
            
            debug("removed result " + lastResult + ", type " + lastType);
            updatePanel();
        }
        else {
            debug("nothing to undo?!");
        }
    }
    
    /**
     * Overwrites the user's file with startDate, then each lifetime value followed by its today
     * value in the order initUser reads; the session and deal spans are not stored.
     */
    public static void save() {
        if (file == null) {
            debug("file is null, not saving");
            return;
        }
            
        try {
            Writer writer = new FileWriter(file);
            writer.write(DateFormat.getDateInstance().format(startDate) + "\n");
            
            for (int i=0; i<NUM_TYPES; i++) {
                for (int j=0; j<2; j++) {
                    writer.write(lifetime[i][j] + "\n");
                    writer.write(today[i][j] + "\n");
                }
            }
            
            writer.close();
        }
        catch (IOException e) {
            warn("error writing stats to file " + file + ": " + e);
        }
    }
    
    // STATS PANEL
    
    static StatsPanel panel;
    
    /**
     * Builds the panel on first request; makePanel also subscribes it to Setup, so a change of
     * mode or display setting re-evaluates which type is shown.
     */
    static StatsPanel getPanel() {
        if (panel == null)
            makePanel();
        return panel;
    }
    
    private static void makePanel() {
        panel = new StatsPanel();
        
        Setup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePanel();
            }
        });
    }
    
    static void updatePanel() {
        if (panel != null) {
            panel.updateStats();
        }
    }

    static class StatsPanel extends JPanel {
        JLabel lifetime1, lifetime2, lifetime3;
        JLabel today1, today2, today3;
        JLabel session1, session2, session3;
        JLabel deal1, deal2;
        
        private JLabel makeLabel(String text) {
            JLabel label = new JLabel(text, JLabel.LEFT);
            label.setFont(Const.SMALL_FONT);
            return label;
        }
        
        private void add(Component comp, int x, int y) {
            add(comp, x, y, 1, 1);
        }
        
        private void add(Component comp, int x, int y, int w, int h) {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = x;
            gbc.gridy = y;
            gbc.gridwidth = w;
            gbc.gridheight = h;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(1, 3, 1, 3); // top, left, bottom, right
            add(comp, gbc);
        }

        /**
         * Hidden while rubber scoring is on or statistics are off, with the frame repainted to
         * clear the area the panel left.
         */
        void updateStats() {
            // hide if not to be displayed
            if (Setup.isRubber() || !Setup.statsIsOn()) {
                setVisible(false);
                Demo.getFrame().repaint();
                return;
            }
                 
            if (!isVisible())
                setVisible(true);

            int type;
            // A board file selects a library type by matchpoints or IMPs; otherwise Chicago takes
            // precedence over matchpoints, and IMPs is the fallback.
            if (GameState.isUsingBoardFile())
                type = Setup.isMatchpoints() ? LIBRARY_MATCHPOINTS : LIBRARY_IMPS;
            else if (Setup.isChicago())
                type = RANDOM_CHICAGO;
            else if (Setup.isMatchpoints())
                type = RANDOM_MATCHPOINTS;
            else
                type = RANDOM_IMPS;
            
            // Column two holds averages and column three hand counts; the deal row has no count
            // label since its count is only 0 or 1.
            lifetime2.setText(average(lifetime[type][0], lifetime[type][1], type));
            today2.setText(average(today[type][0], today[type][1], type));
            session2.setText(average(session[type][0], session[type][1], type));
            deal2.setText(average(deal[type][0], deal[type][1], type));
            lifetime3.setText(String.valueOf(lifetime[type][1]));
            today3.setText(String.valueOf(today[type][1]));
            session3.setText(String.valueOf(session[type][1]));
            
            // pack in if necessary, and repaint
            validate();
            // New label text can change the panel's width, so the parent is revalidated too and
            // makes room for it.
            Container parent = getParent();
            if (parent != null) {
                invalidate();
                parent.validate();
            }
            repaint();
        }
        
        /**
         * Library totals are divided by the hand count directly, while random totals are first
         * multiplied by 100, so both reach hundredths before rounding. For example, a random total
         * of 7 over 2 hands gives 700/2 = 350, and a library total of 450 over 3 hands gives 150.
         * Zero hands yields 0.
         */
        private String average(long score, long numHands, int type) {
            long result;
            String format;
            if (type == LIBRARY_MATCHPOINTS) {
                result = (numHands == 0) ? 0 : (score / numHands);
                format = "$%";
            }
            else if (type == LIBRARY_IMPS) {
                result = (numHands == 0) ? 0 : (score / numHands);
                format = "$ IMPs";
            }
            else {
                result = (numHands == 0) ? 0 : ((score * 100) / numHands);
                format = "$";
            }
            
            // trim down as close as possible to one decimal place
            String resultStr = String.valueOf(((result / 10) / 10.0));

            // sort of cheesy, but...
            int index = resultStr.indexOf('.');
            if (index >= 0) {
                // The whole and fractional parts are rejoined through Translate.t with the $.$
                // pattern, so the decimal separator goes through translation.
                resultStr = Translate.t("$.$", resultStr.substring(0, index),
                                    resultStr.substring(index+1));
            }
            
            // Only positive averages get an explicit plus sign; zero shows as 0.0 and negatives
            // keep their minus.
            if (result > 0)
                resultStr = "+" + resultStr;
            
            return Translate.t(format, resultStr);
        }
        
        /**
         * Lays out four rows, one per span, each with a name, an average and (except for deal) a
         * hand count. updateStats runs only after every label exists, because it writes to all of
         * them.
         */
        StatsPanel() {
            lifetime1 = makeLabel(t("Lifetime"));
            today1 = makeLabel(t("Today"));
            session1 = makeLabel(t("Session"));
            deal1 = makeLabel(t("Deal"));
            lifetime2 = makeLabel("");
            today2 = makeLabel("");
            session2 = makeLabel("");
            deal2 = makeLabel("");
            lifetime3 = makeLabel("");
            today3 = makeLabel("");
            session3 = makeLabel("");
            
            setLayout(new GridBagLayout());
            add(lifetime1, 0, 0);
            add(lifetime2, 1, 0);
            add(lifetime3, 2, 0);
            add(today1, 0, 1);
            add(today2, 1, 1);
            add(today3, 2, 1);
            add(session1, 0, 2);
            add(session2, 1, 2);
            add(session3, 2, 2);
            add(deal1, 0, 3);
            add(deal2, 1, 3);
        
            updateStats();
        }
    }

    static String t(String s) {
        return Translate.t(s);
    }

    static void debug(String s) {
        SystemOut.println("Statistics: " + s);
    }
    
    static void warn(String s) {
        SystemOut.println("Statistics: " + s);
    }
}
