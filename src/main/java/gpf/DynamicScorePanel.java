/*
 * Holds one shared panel, built lazily by getPanel, whose single child is one of the rubber,
 * Chicago, matchpoint or IMP score panels, chosen by update. update rebuilds the child only when
 * the scoring setting or the board-file flag differs from the values it last recorded.
 */
package gpf;

import javax.swing.JPanel;

class DynamicScorePanel extends JPanel {
static int scoring;
static boolean usingBoardFile;
static DynamicScorePanel panel;

static void makePanel() {
  panel = new DynamicScorePanel();
  }

static DynamicScorePanel getPanel() {
  if (panel == null)
    makePanel();
  return panel;
  }

void update() {
  if (Setup.getScoring() != scoring
     || GameState.isUsingBoardFile() != usingBoardFile) {
    debug("changing scoring from " + scoring + " to " + Setup.getScoring());
    scoring = Setup.getScoring();
    usingBoardFile = GameState.isUsingBoardFile();
    // Dropping the old child first keeps exactly one score panel shown; if no branch below
    // matches, the panel stays empty.
    removeAll();
    debug("hi there!");
    if (Setup.isRubber()) {
      debug("adding rubber panel");
      add(RubberScorePanel.getPanel());
    } else if (Setup.isChicago()) {
      debug("adding chicago panel");
      add(ChicagoScorePanel.getPanel());
    } else if (GameState.isUsingBoardFile()) {
      if (Setup.isMatchpoints()) {
        debug("adding matchpoint panel");
        add(MatchpointScorePanel.getPanel());
      } else if (Setup.isImps()) {
        debug("adding imp panel");
        add(ImpScorePanel.getPanel());
      } else {
        warn("unknown scoring method");
        }
      }
    }
  }

void debug(String s) {
  SystemOut.println("DynamicScorePanel: " + s);
  }

void warn(String s) {
  SystemOut.println("DynamicScorePanel: " + s);
  }

DynamicScorePanel() {
  scoring = -1;  // force the first update to build the panel

  update();
  }
}
