package gpf;

import java.util.Enumeration;
import java.util.Vector;

import dradatix.Card;
import dradatix.Direction;
import dradatix.Hand;
import dradatix.QuickSort;
import dradatix.Rank;
import dradatix.Suit;

/**
 * a player's hand, kept both as a Vector of cards and
 * as a sorted card array.
 */

class DynamicHand {
static QuickSort sorter = new QuickSort();
Vector hand;
Card[] cards;
Direction dir;
boolean startedPlay = false;
String suitOrder = "SHCD";

/**
 * Removes only the first card equal to c and does nothing if none matches. The array is rebuilt
 * from hand, so it keeps hand's current order without sorting again.
 */
synchronized void removeCard(Card c) {
  Enumeration e = hand.elements();
  while (e.hasMoreElements()) {
    Card c2 = (Card) e.nextElement();
    if (c2.equals(c)) {
      hand.removeElement(c2);
      cards = new Card[hand.size()];
      hand.copyInto(cards);
      break;
    }
  }
  }

/**
 * Sorting after each add keeps hand and cards in the same suit order.
 */
synchronized void addCard(Card c) {
  hand.addElement(c);
  sort();
  }

/**
 * sort the cards by the current suit order
 */
synchronized void sort() {
  // Sorts a fresh array and writes it back into hand, so both views end up in one order. The cards
  // array is replaced, not sorted in place.
  cards = new Card[hand.size()];
  hand.copyInto(cards);
  sorter.sort(cards, new CardComparer(suitOrder));
  for (int i = 0; i < cards.length; i++) {
    hand.setElementAt(cards[i], i);
    }
  }

/**
 * once play has started, set the suit order
 * by trumps (only the first time).
 */
private synchronized void maybeSetTrumps() {
  // Runs once, on the first call after play starts. It replaces any order set earlier through
  // suits(String), and any trump character other than the four suits gets the default order.
  if (!startedPlay && GameState.isPlaying()) {
    switch (GameState.contract().trumps()) {
      case 'C': suitOrder = "CHSD";
                break;
      case 'D': suitOrder = "DSHC";
                break;
      case 'H': suitOrder = "HSDC";
                break;
      case 'S': suitOrder = "SHCD";
                break;
      default:
        suitOrder = "SHCD"; // no trump
        break;
      }
    sort();
    startedPlay = true;
    }
  }

/**
 * check whether a card may be played from this hand.
 *
 * @return reason for illegal play or null if legit
 */
synchronized String legalPlay(Card c) {
  // condition: player has the card
  if (!contains(c))
    return Translate.t("$1 doesn't have the $2.", dir, c);

  // condition: the play has started
  if (!GameState.isPlaying())
    return Translate.t("The play has not started yet.");

  // condition: it is this player's turn to play
  if (!GameState.next().equals(dir))
    return Translate.t("It is not $'s turn to play.", dir);

  // condition: a suit has been led and player
  // doesn't follow although able to
  char suitLed = GameState.suitLed();
  // 'N' means nothing has been led yet, so any held card may be played.
  if (suitLed != 'N' && suitLed != c.suit()) {
    for (int i = 0; i < cards.length; i++) {
      if (cards[i].suit() == suitLed) {
        return Translate.t("$ must follow suit.", dir);
        }
      }
    return null; // void in the suit led
    }
  return null; // no reason
  }

synchronized boolean isLegalPlay(Card c) {
  return legalPlay(c) == null;
  }

/**
 * return a forced play, if any
 */
synchronized Card forcedPlay() {
  // condition: play has started
  if (!GameState.isPlaying())
    return null;
  char suitLed = GameState.suitLed();
  Card led = null;
  // condition: last card in hand
  if (cards.length == 1)
    return cards[0];
  // condition: nothing led yet
  if (suitLed == 'N')
    return null;
  // forced if only one card in suit
  int count = 0;
  // Counts the cards held in the led suit. With a count of 1, led holds that card. A hand void in
  // the led suit has no forced play.
  for (int i = 0; i < cards.length; i++) {
    if (cards[i].suit() == suitLed) {
      count++;
      led = cards[i];
      }
    }
  if (count == 1) {
    return led;
    }
  // otherwise unforced
  return null;
  }

/**
 * complete partial input: returns a card if it is the only
 * sensible one, a card's string as a suggestion, or null.
 */
synchronized Object complete(String s) {
  // Empty input tries, in this order: a forced play, the hint if it is legal, then the lowest card
  // of the suit to play. Only a forced play comes back as a Card; the others come back as strings.
  if (s.equals("")) {
    Card fp = forcedPlay();
    if (fp != null) {
      return fp;
    }
    Card hint = BridgeImages.getHint();
    if (hint != null && isLegalPlay(hint)) {
      return hint.toString();
      }
    // otherwise suggest the lowest card in the suit to play
    if (cards.length < 1)
      return null;
    // A one-suited hand suggests its lowest card even before anything is led. Otherwise the led
    // suit is used, and a void in it yields null.
    boolean hasOneSuit = true;
    char suitToPlay;
    char suit = cards[0].suit();
    for (int i = 1; i < cards.length; i++) {
      if (cards[i].suit() != suit) {
        hasOneSuit = false;
        break;
        }
      }
    if (hasOneSuit) {
      suitToPlay = cards[0].suit();
    } else {
      if (GameState.suitLed() == 'N')
        return null;
      suitToPlay = GameState.suitLed();
      }
    Card lowest = null;
    for (int i = 0; i < cards.length; i++) {
      if (cards[i].suit() == suitToPlay
          && (lowest == null || cards[i].compareTo(lowest) < 0)) {
        lowest = cards[i];
        }
      }
    if (lowest != null)
      return lowest.toString();
    else
      return null;
    }
  // try for a rank
  try {
    // A string that is not a rank throws IllegalArgumentException, which drops through to the suit
    // attempt below.
    Rank r = Translate.stringToRank(s);
    // 1.  A card of rank r in the led suit is returned at once.
    // 2.  Otherwise, if exactly one card has rank r, return it
    //     (as a card if the hand has only one suit, else as a string).
    Card unique = null;
    char suitLed = GameState.suitLed();
    boolean playSameSuit = true;
    int count = 0;
    for (int i = 0; i < cards.length; i++) {
      // A matching card in the led suit returns at once. Only matches in other suits are counted,
      // and unique keeps the last one seen.
      if (cards[i].toRank().equals(r)) {
        if (cards[i].suit() == suitLed) {
          return cards[i];
        } else {
          unique = cards[i];
          count++;
          }
        }
      if (cards[0].suit() != cards[i].suit())
        playSameSuit = false;
      }
    if (unique != null && count == 1) {
      if (playSameSuit)
        return unique;
      else
        return unique.toString();
      }
  } catch (IllegalArgumentException e) {
    // fallthru
    }
  // try for a suit and pick its lowest card
  try {
    Suit s2 = Translate.stringToSuit(s);
    Card lowest = null;
    boolean playSameSuit = true;
    for (int i = 0; i < cards.length; i++) {
      if (cards[i].toSuit().equals(s2)) {
        if (lowest == null || cards[i].compareTo(lowest) < 0) {
          // The lowest card comes back as a Card only if the first card found in the suit stays
          // the lowest. Otherwise it comes back as its string.
          playSameSuit = (lowest == null);
          lowest = cards[i];
          }
        }
      }
    if (lowest != null) {
      if (playSameSuit) {
        return lowest;
      } else {
        return lowest.toString();
        }
      }
  } catch (IllegalArgumentException e) {
    // fallthru
    }
  return null;
  }

synchronized Card[][] suits() {
  return suits(null);
  }

/**
 * split the hand into suits, sorting per a new suitOrder
 * if suitOrder is not null.  Remember the
 * new order if not null.
 *
 * @param suitOrder new suit order, or null to keep the current one
 */
synchronized Card[][] suits(String suitOrder) {
  // A null order lets the trump order apply once play has started.
  if (suitOrder == null) {
    maybeSetTrumps();
  } else {
    // The order string must hold four suit letters. The split below walks the sorted cards once,
    // in this order.
    this.suitOrder = suitOrder;
    sort();
    }
  // A suit with no cards gets a zero-length array, never null.
  Card[][] suits = new Card[4][];
  int index = 0;
  for (int i = 0; i < 4; i++) {
    char suit = this.suitOrder.charAt(i);
    Vector v = new Vector();
    while (index < cards.length
        && suit == cards[index].suit()) {
      v.addElement(cards[index]);
      index++;
      }
    suits[i] = new Card[v.size()];
    v.copyInto(suits[i]);
    }
  return suits;
  }

synchronized boolean contains(Card c) {
  Enumeration e = hand.elements();
  while (e.hasMoreElements()) {
    if (((Card) e.nextElement()).equals(c))
      return true;
    }
  return false;
  }

/**
 * Returns the field itself, so callers see the same array until the next sort or removal replaces
 * it.
 */
synchronized Card[] cards() {
  maybeSetTrumps();
  return cards;
  }

synchronized int size() {
  return hand.size();
  }

/**
 * log a debugging message
 */
void debug(String s) {
  SystemOut.println("DynamicHand (" + dir + "): " + s);
  }

/**
 * warn developer about goings on
 */
void warn(String s) {
  SystemOut.println("DynamicHand (" + dir + "): " + s);
  }

/**
 * The array from h is kept only until sort() swaps in a new one, so sorting never reorders h's
 * array.
 */
DynamicHand(Hand h, Direction playDirection) {
  dir = playDirection;
  hand = new Vector();
  cards = h.cards();
  for (int i = 0; i < cards.length; i++) {
    hand.addElement(cards[i]);
    }
  sort();
  }

}
