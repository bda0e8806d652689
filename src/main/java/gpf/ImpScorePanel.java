/*
 * Keeps running N/S and E/W IMP totals in static fields, plus at most one live panel that displays
 * them. Each change to the totals calls update, which redraws that panel only if it exists.
 * addResult scores a board and credits the IMPs to the winning side; undo reverses only the most
 * recent credit.
 */
package gpf;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

import dradatix.Bidding;
import dradatix.Playing;

class ImpScorePanel extends ScorePanel {
  static int nsScore = 0, ewScore = 0;
  JLabel nsScoreLabel, ewScoreLabel;
  static ImpScorePanel panel;

  static int nsScore() { return nsScore; }
  static int ewScore() { return ewScore; }

  static void setScore(int nsScore, int ewScore) {
    ImpScorePanel.nsScore = nsScore;
    ImpScorePanel.ewScore = ewScore;
    update();
  }

  static ImpScorePanel getPanel() {
    if (panel == null) makePanel();
    return panel;
  }

  static void makePanel() {
    panel = new ImpScorePanel(); 
  }

  static void killPanel() { panel = null; }

  static void update() {
    if (panel != null) panel.updatePanel();
  }

  static int lastResult = 0;

  static void addResult(String[] names, DuplicateBoard board,
                        Bidding bidding, Playing playing) {
    int result = Scoring.computeScore(bidding.contract(),
                                      playing.nsTricks(),
                                      board.getVulnerability());
    board.hasBeenPlayed();
    board.addResult(names, result, bidding, playing);
    int imps = board.impScore(result);
    // Positive IMPs go to N/S, and negative IMPs are added to E/W as a positive amount; for
    // example, -250 adds 250 to ewScore.
    if (imps > 0) {
      nsScore += imps;
    } else {
      ewScore -= imps;
    }
    update();
    // lastResult keeps its sign so undo knows which side to debit, and undo resets it to 0, so a
    // repeated undo changes nothing.
    lastResult = imps;
  }

  static void undo() {
    if (lastResult > 0) {
      nsScore -= lastResult;
    } else {
      ewScore += lastResult;
    }
    update();
    lastResult = 0;
  }

  void updatePanel() {
    // The panel is rebuilt from scratch each time: the old labels are removed and two new ones are
    // placed in rows 0 and 1.
    removeAll();
    String nsimps = Translate.t("N/S IMPs: $", atMostTwoDecimalPlaces(nsScore));
    JComponent nsimpcomponent = new JLabel(nsimps);
    nsimpcomponent.setFont(Const.SMALL_FONT);
    gbt.add(this, nsimpcomponent, 0, 0);
    String ewimps = Translate.t("E/W IMPs: $", atMostTwoDecimalPlaces(ewScore));
    JComponent ewimpcomponent = new JLabel(ewimps);
    ewimpcomponent.setFont(Const.SMALL_FONT);
    gbt.add(this, ewimpcomponent, 0, 1);
    doLayout();
  }

  private String atMostTwoDecimalPlaces(int result) {
    // Totals are hundredths: 150 gives "1" and "5", 105 gives "1" and "05", and 300 gives "3" and
    // "0"; the pair fills the "$.$" pattern.
    String front = String.valueOf(result / 100);
    int cents = result % 100;
    String back;
    if (cents % 10 == 0)
      back = String.valueOf(cents / 10);
    else if (cents / 10 == 0)
      back = "0" + cents;
    else
      back = String.valueOf(cents);
    return Translate.t("$.$", front, back);
  }

  ImpScorePanel() {
    super();
    setLayout(new GridBagLayout());
    updatePanel();
  }
}
