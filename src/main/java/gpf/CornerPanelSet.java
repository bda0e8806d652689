/*
 * Places four panels (info, statistics, score and key input) in the corners of a container using
 * GibLayout's corner constraints, and registers each for the main-window background color. remove
 * undoes both steps, and update refreshes the info and score panels. Score, statistics and
 * key-input panels come from static getPanel calls, while a new InfoPanel is built each time.
 */
package gpf;

import java.awt.Component;
import java.awt.Container;

/**
 * Manages the four corner panels of the screen.
 */
class CornerPanelSet {
  Container mp;
  InfoPanel info;
  KeyInputPanel keyinput;
  Component stats;
  DynamicScorePanel score;
  Component[] corners;
  void remove() {
    // ColorManager.remove recurses into containers, so this also clears the registrations of each
    // panel's descendants.
    for(int i=0;i<4;i++) {
      mp.remove(corners[i]);
      ColorManager.remove(corners[i]);
    }
    info.removeFromColorManager();
  }
  void update() {
    info.update();
    score.update();
  }
  void debug(String s) {
    SystemOut.println("CPS: "+s);
  }
  void warn(String s) {
    SystemOut.println("CPS: "+s);
  }

  void sleep(int i) {
    try {
      Thread.sleep(i);
    } catch (InterruptedException ie) {
    }
  }

  CornerPanelSet(Container mp) {
    this.mp=mp;
    corners = new Component[4];
    score = DynamicScorePanel.getPanel();
    score.update();
    info = new InfoPanel();
    stats = Statistics.getPanel();
    keyinput = KeyInputPanel.getPanel();
    corners[0] = info;
    corners[1] = stats;
    corners[2] = score;
    corners[3] = keyinput;
    this.mp.add(corners[0],GibLayout.NORTHWEST);
    this.mp.add(corners[1],GibLayout.NORTHEAST);
    this.mp.add(corners[2],GibLayout.SOUTHWEST);
    this.mp.add(corners[3],GibLayout.SOUTHEAST);
    for(int i=0;i<4;i++) {
      // Registering by index lets a later palette change recolor the corners.
      ColorManager.setBackground(corners[i], ColorManager.MAINWINDOW);
    }
  }

}
