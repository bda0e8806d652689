/*
 * Lays out one row per result of a duplicate board: the four player names, the contract, declarer
 * and outcome, the raw score and the IMP or matchpoint score. The constructor first checks whether
 * all six column phrases can be translated. If they can, it adds a header row and separate
 * contract, declarer and result columns; otherwise it writes one longer sentence per result. Every
 * label in a row except that long sentence shares a mouse listener that carries the row number. A
 * click calls showRecord, which walks the board's results again to that position and shows the
 * full hand record in a plain dialog.
 */
package gpf;

import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import dradatix.Bidding;
import dradatix.Board;
import dradatix.Contract;
import dradatix.Direction;
import dradatix.Playing;

/** A nice summary of how each pair did on a particular board.  Not
    meant to be updated.*/
class BoardViewer extends Panel {

    /**
     * Source of the results, deck, dealer and vulnerability, and of the IMP or matchpoint value
     * for each raw score.
     */
    DuplicateBoard board;
    /**
     * Read once from Setup in the constructor; it chooses IMPs over matchpoints for both the table
     * column and the dialog.
     */
    boolean imps;

    /**
     * r is 1-based, like the table row the click came from: the first nextElement gives result 1
     * and the loop advances r-1 more times, so r must lie between 1 and the number of results or
     * nextElement fails.
     */
    void showRecord(int r) {
        Enumeration res = board.getResults();
        HandRecord rec = (HandRecord)res.nextElement();
        for (int i=1; i<r; i++) {
            rec = (HandRecord)res.nextElement();
        }
        
        String[] names = rec.getNames();
        // Records without names get four placeholders so the printed record still has one entry
        // per seat.
        if (names == null)
            names = new String[] {"-----", "-----", "-----", "-----"};
        Bidding b = rec.getBidding();
        Playing p = rec.getPlaying();
        // A record without play still gets a Playing built from its contract, so the board's deck
        // can be dealt into it and printed.
        if (p == null) p = new Playing(rec.getContract());
        p.deal(board.getDeck().toDeal());
        int score = rec.getScore();
        // Board scores are in hundredths, so 250 is printed as 2.50.
        int mps = imps ? board.impScore(score) : board.mpScore(score);
        String pp = Board.prettyPrint(rec.getBoardID(),
                                      names,
                                      board.getDealer(),
                                      board.getVulnerability(),
                                      b, p, score, mps/100.);
        // 24 rows by 80 columns, no scrollbars, read-only and in the small monospaced font, so the
        // columns of the printed record line up.
        TextArea t = new TextArea(pp, 24, 80, TextArea.SCROLLBARS_NONE);
        t.setFont(Const.SMALL_MONO_FONT);
        t.setEditable(false);
        GibDialog.plain(Translate.t("hand record"), t);
    }
    
    BoardViewer(DuplicateBoard b) {
        board = b;
        imps = Setup.isImps();
        setFont(Const.SMALL_FONT);

        int row = 0;

        setLayout(new GridBagLayout());
        // ok stays true only if every phrase the column form needs can be translated; && skips the
        // remaining checks after the first failure.
        boolean ok = true;
        ok = ok && Translate.canTranslate("Contract");
        ok = ok && Translate.canTranslate("Declarer");
        ok = ok && Translate.canTranslate("Result");
        ok = ok && Translate.canTranslate("Score");
        ok = ok && Translate.canTranslate("made $");
        ok = ok && Translate.canTranslate("down $");
        // If there is any reason we might not be able to fully
        // translate the descriptions of possible outcomes, give up
        // this form in favor of the simpler one.
        if (ok) {
            // Header row 0: columns 0 to 3 are the seats in NESW order, followed by contract,
            // declarer, result, score and IMPs or matchpoints in columns 4 to 8.
            for (int pos=0; pos<4; pos++)
                gbt.add(this,
                        new Label(Direction.NESW[pos].toLongString()),
                        pos, row);
            gbt.add(this, new Label(Translate.t("Contract")), 4, row);
            gbt.add(this, new Label(Translate.t("Declarer")), 5, row);
            gbt.add(this, new Label(Translate.t("Result")), 6, row);
            gbt.add(this, new Label(Translate.t("Score")), 7, row);
            gbt.add(this,
                    new Label(imps
                              ? Translate.t("IMPs")
                              : Translate.t("Matchpoints")),
                    8, row);
        }

        Enumeration e = b.getResults();
        // Data rows start at 1 in both forms, even without a header, so a row number always equals
        // the result position that showRecord counts to.
        row = 1;
        while (e.hasMoreElements()) {
            // A final copy is needed because row keeps changing; each row's listener keeps its own
            // number.
            final int r = row;
            MouseAdapter ma = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    showRecord(r);
                }
            };
            HandRecord rec = (HandRecord)e.nextElement();
            String[] names = rec.getNames();
            if (names == null)
                names = new String[] {"-----", "-----", "-----", "-----"};
            for (int pos=0; pos<names.length; pos++) {
                Label l = new Label(names[pos]);
                l.addMouseListener(ma);
                gbt.add(this, l, pos, row);
            }
            Contract c = rec.getContract();
            if (ok) {
                Label cl = new Label(Translate.t(c));
                cl.addMouseListener(ma);
                gbt.add(this, cl, 4, row);

                Label dl = new Label(Translate.t(c.declarer().toLongString()));
                dl.addMouseListener(ma);
                gbt.add(this, dl, 5, row);

                Playing p = rec.getPlaying();
                Label rl;
                // A passed-out contract is recognised here by its string form "P" and shows dashes
                // instead of a result.
                if (c.toString().equalsIgnoreCase("P"))
                    rl = new Label("-----");
                else if (p != null) {
                    // Tricks over book for the declaring side: nsTricks counts North-South tricks,
                    // so an East-West declarer takes 13 minus that, and 6 comes off either way.
                    // Example: North-South take 4 with East declaring, giving 13-4-6 = 3.
                    int tricks = c.declarer().isNS()
                        ? rec.nsTricks() - 6
                        : 13 - rec.nsTricks() - 6;
                    // Continuing the example, 3 over book in a 4-level contract gives over = -1,
                    // shown as down 1; in a 2-level contract it shows made 3.
                    int over = tricks - c.level();
                    if (over>=0)
                        rl = new Label(Translate.t("made $", "" + tricks));
                    else
                        rl = new Label(Translate.t("down $", "" + (-over)));
                } else
                    rl = new Label("?");
                rl.addMouseListener(ma);
                gbt.add(this, rl, 6, row);
            }
            else {     /* use long strings for descriptions of play*/
                Label result;
                if (c.isPassout())
                    result = new Label(Translate.t("Pass"));
                else if (rec.getPlaying() != null) {
                    int tricks = c.declarer().isNS()
                        ? rec.nsTricks() - 6
                        : 13 - rec.nsTricks() - 6;
                    int over = tricks - c.level();
                    if (over>=0)
                        result = new Label(Translate.t("$1 by $2, made $3",
                                                       c, c.declarer(), ""+tricks));
                    else
                        result = new Label(Translate.t("$1 by $2, down $3",
                                                       c, c.declarer(), ""+(-over)));
                } else
                    result = new Label("?");
                // The single long description goes in at column 4 with the extra arguments 3 and
                // 1, in place of the separate contract, declarer and result labels.
                gbt.add(this, result, 4, row, 3, 1);
            }

            int score = rec.getScore();
            Label l;
            // Positive scores get an explicit plus; negatives already carry a minus and zero gets
            // no sign.
            String sign = score > 0 ? "+" : "";
            l = new Label(sign+score);
            l.addMouseListener(ma);
            gbt.add(this, l, 7, row);

            if (imps) {
                int i = board.impScore(score);
                String s;
                // Sign and magnitude are split so the hundredths formatting below works on a
                // non-negative value, since i%100 of a negative i would be negative.
                if (i<0) {
                    i = -i;
                    s = "-";
                }
                else 
                    s = i>0 ? "+" : "";
                // Hundredths become two decimal places: 250 gives 2.50, and 7 gives 0.07 because 7
                // < 10 adds a leading 0.
                l = new Label(s + Translate.t("$.$", ""+i/100, (i%100 < 10 ? "0" : "")+i%100));
            } else {
                int i = board.mpScore(score);
                // Matchpoints use the same two-digit form, wrapped in the percent pattern and
                // shown without a sign.
                l = new Label(Translate.t("$%", Translate.t("$.$", ""+i/100, (i%100 < 10 ? "0" : "")+i%100)));
            }
            l.addMouseListener(ma);
            gbt.add(this, l, 8, row);     /* IMP or matchpoint score for this result */
            row++;
        }
    }
}
