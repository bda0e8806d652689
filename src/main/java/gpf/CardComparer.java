package gpf;

import dradatix.Card;
import dradatix.Comparer;

/** a class for comparing two cards based on a suit order */
public class CardComparer extends Comparer {
  static final String rankOrder = "AKQJT98765432";
  String suitOrder;
  /** compare on basis of suit order; sort in higher order first */
  public int compare(Object o1, Object o2) {
    Card c1 = (Card)o1;
    Card c2 = (Card)o2;
    char s1 = c1.suit();
    char s2 = c2.suit();
    char r1 = c1.rank();
    char r2 = c2.rank();
    // A negative result puts c1 first. With "SHDC", a spade before a heart gives 0 - 1 = -1;
    // within a suit, aces come first.
    if (s1 != s2) return suitOrder.indexOf(s1) - suitOrder.indexOf(s2);
    return rankOrder.indexOf(r1) - rankOrder.indexOf(r2);
  } 
  CardComparer() {
    suitOrder = "SHDC";
  }
  CardComparer(String s) {
    // Accepts only the four capitals S, H, D and C, in any order. A null s throws
    // NullPointerException.
    if (s.length() == 4
        && s.indexOf("S") >= 0
        && s.indexOf("H") >= 0
        && s.indexOf("D") >= 0
        && s.indexOf("C") >= 0)
      suitOrder = s;
    else
      throw new IllegalArgumentException(s);
  }
}
