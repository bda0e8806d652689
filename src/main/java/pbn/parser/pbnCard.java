/*
 * Holds one played card as the raw card token text read by pbnGame.
 */
package pbn.parser;

import pbn.parser.token.annotationToken;

/**
 * A pbnCard.
 */

public class pbnCard {
  String card;

  public String getCard() { return card; }

  public pbnCard(String card) {
    this.card = card;
  }

  public void annotate(annotationToken at) {

  }
}
