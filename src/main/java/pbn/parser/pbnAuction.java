/*
 * Collects one auction's tags and its calls in order; pbnGame creates it on an auction tag and
 * then feeds it through addTag and addCall.
 */
package pbn.parser;

import java.util.Vector;

/**
 * A pbnAuction.
 */

public class pbnAuction {
  public pbnAuction() {}

  public pbnTags getTags() { return tags; }

  /**
   * Copies the calls in the order they were added; an auction with no calls gives an empty array.
   */
  public pbnCall[] getCalls() {
    pbnCall[] out = new pbnCall[calls.size()];
    for (int i=0 ; i<calls.size(); i++)
      out[i] = (pbnCall)calls.elementAt(i);
    return out;
  }

  pbnTags tags = new pbnTags();
  Vector calls = new Vector();

  public void addTag(pbnTag t) {
    tags.addTag(t);
  }

  public void addCall(pbnCall c) {
    calls.addElement(c);
  }
}
