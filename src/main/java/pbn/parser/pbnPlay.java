/*
 * Holds the play section's tags and its tricks; each trick is a four-slot card array from pbnGame
 * in which unknown cards are null.
 */
package pbn.parser;

import java.util.Vector;

/**
 * A pbnPlay.
 */

public class pbnPlay {

  public pbnPlay() {}

  public pbnTags getTags() { return tags; }
  /**
   * Returns a new outer array that holds the stored trick arrays themselves.
   */
  public pbnCard[][] getTricks() {
    pbnCard[][] out = new pbnCard[tricks.size()][];
    for (int i=0 ; i<tricks.size(); i++)
      out[i] = (pbnCard[])tricks.elementAt(i);
    return out;
  }
  pbnTags tags = new pbnTags();
  Vector tricks = new Vector();

  public void addTag(pbnTag t) {
    tags.addTag(t);
  }

  public void addTrick(pbnCard[] t) {
    tricks.addElement(t);
  }
}
