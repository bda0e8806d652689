/*
 * Holds one auction call as its token text, such as the "p" added for each pass of an "ap".
 */
package pbn.parser;

import pbn.parser.token.annotationToken;

/**
 * A pbnCall.
 */

public class pbnCall {
  String call;

  public String getCall() { return call; }
  public pbnCall(String call) {
    this.call = call;
  }

  public void annotate(annotationToken at) {
    /* XXX implement me */
  }
}
