/*
 * Keeps running North/South and East/West totals in static fields shared by all callers, and shows
 * them in one lazily created panel. addResult scores a finished contract, credits a positive
 * result to N/S and the size of a negative one to E/W, and remembers it so undo can take back that
 * single result. Each score change calls update, which rebuilds the labels only if a panel exists.
 */
package gpf;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

import dradatix.Bidding;
import dradatix.Playing;

class ChicagoScorePanel extends ScorePanel {

  static int nsScore = 0;
  static int ewScore = 0;
  static ChicagoScorePanel panel = null;

  static int nsScore() { return nsScore; }
  static int ewScore() { return ewScore; }
  static void setScore(int ns, int ew) {
    nsScore = ns;
    ewScore = ew;
    update();
  }

  static ChicagoScorePanel getPanel() {
    if (panel == null) {
      makePanel();
    }
    return panel;
  }

  static void makePanel() {
    panel = new ChicagoScorePanel();
  }

  static void killPanel() {
    panel = null;
  }

  static void update() {
    if (panel != null) {
      panel.updatePanel();
    }
  }

  static int lastResult = 0;
  static void addResult(String[] names,
                        DuplicateBoard db,
                        Bidding b,
                        Playing p)
  {
    int res = Scoring.computeScore(b.contract(),
                                   p.nsTricks(),
                                   db.getVulnerability());
    // A result of -620 adds 620 to ewScore; zero takes the E/W branch and changes nothing.
    if (res > 0) {
      nsScore += res;
    } else {
      ewScore -= res;
    }
    update();
    lastResult = res;
  }

  /**
   * Only the latest result can be reversed; lastResult is zeroed, so a second undo leaves both
   * totals unchanged.
   */
  static void undo() {
    if (lastResult > 0) {
      nsScore -= lastResult;
    } else{
      ewScore += lastResult;
    }
    update();
    lastResult = 0;
  }

  /**
   * Labels are discarded and rebuilt with the current totals each time instead of being updated in
   * place.
   */
  void updatePanel() {
    // remove existing children
    this.removeAll();

    // add them anew
    String tmp;
    JComponent jc;

    tmp = Translate.t("N/S") + ": " + nsScore;
    jc = new JLabel(tmp);
    jc.setFont(Const.SMALL_FONT);
    gbt.add(this, jc, 0, 0);

    tmp = Translate.t("E/W") + ": " + ewScore;
    jc = new JLabel(tmp);
    jc.setFont(Const.SMALL_FONT);
    gbt.add(this, jc, 0, 1);
  
    doLayout();
  }

  ChicagoScorePanel() {
    super();
    setLayout(new GridBagLayout());
    updatePanel();
  }
}
