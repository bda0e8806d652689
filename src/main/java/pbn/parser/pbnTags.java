package pbn.parser;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A pbnTags. used as root for most types.
 */

public class pbnTags extends Hashtable {
  /**
   * Null when absent. Ordinary tag names are stored lowercased, so look up "event", not "Event".
   */
  public String getValue(Object key) { return (String)super.get(key); }

  /* if a tag already exists, it gets overwritten with the later one. */
  public void addTag(pbnTag tag) {
    String name = tag.getName(), value = tag.getValue();
    if (name.equalsIgnoreCase("deal")) {
      addDealTag(value);
    } else if (name.equalsIgnoreCase("note")) {
      addNoteTag(value);
    } else if (value.equals("#")) {
      /* ignore. it's just an uninformative use of the comment
	 token. */
    } else {
      /* get rid of leading ^ prefix */
      if (value.startsWith("^")) value = value.substring(1);
      /* names and values are stored lowercased */
      put(name.toLowerCase(),
	  value.toLowerCase());
    }
  }

  /**
   * Takes a seat letter, a colon, then four space-separated hands assigned clockwise from that
   * seat. For "E:a b c d", a goes to east_hand and d goes to north_hand. Hands and "deal" keep
   * their case.
   */
  void addDealTag(String deal) {
    int seat;
    if ((deal.length() < 2) || (deal.charAt(1)!=':'))
      throw new IllegalArgumentException(deal);
    switch(deal.charAt(0)) {
    case 'n': case 'N': seat = 0; break;
    case 'e': case 'E': seat = 1; break;
    case 's': case 'S': seat = 2; break;
    case 'w': case 'W': seat = 3; break;
    default: throw new IllegalArgumentException(deal);
    }
    /* now get the remaining four fields */
    StringTokenizer st = new StringTokenizer(deal.substring(2));
    if (st.countTokens() != 4)
      throw new IllegalArgumentException("doesn't have four hands: "+deal);
    /* add in the proper fields; "-" marks an unknown hand */
    for (int i=0; i<4; i++) {
      String s = st.nextToken();
      if (!s.equals("-")) {
	switch (seat) {
	case 0: put("north_hand", s); break;
	case 1: put("east_hand", s); break;
	case 2: put("south_hand", s); break;
	case 3: put("west_hand", s); break;
	}
      }
      // Wraps from west (3) back to north (0).
      seat = (seat+1) % 4;
    }
    /* also add in an unfiltered version */
    put("deal", deal);
  }

  /**
   * Splits at the first colon: "1:text" is stored as "note1" = "text". Without a colon it throws.
   */
  void addNoteTag(String note) {
    int i = note.indexOf(':');
    if (i<0)
      throw new IllegalArgumentException(note);
    put("note"+note.substring(0, i), note.substring(i+1));
  }
}
