/*
 * Holds one bidding-and-carding system as a table of named on/off conventions plus a free-text
 * approach label, and renders it three ways. Conventions listed together in groups are kept
 * mutually exclusive by setChosen, which all writes after construction go through, including
 * cloning and file loading. The no-argument constructor seeds each group's first entry, and the
 * file constructor then replays name/value lines on top of those defaults. toString writes the
 * same line format the file constructor reads, getDescription produces readable text, and
 * toGibString packs the choices into a fixed sequence of integers.
 */
package gpf;

import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

class CCardSystem implements Cloneable {

  /** a list of currently-chosen conventions */
  BooleanHash conventions = new BooleanHash();
  /**
   * Saved by toString with underscores and spaces escaped so it stays one token; the file
   * constructor undoes the escaping.
   */
  String approach = "custom";
  String getApproach() {
    return approach;
  }
  void setApproach(String x) {
    approach = x;
  }
  /**
   * Starts from the defaults and copies each stored convention through setChosen, so the group
   * rules are applied again while copying rather than bypassed; the approach label is copied last.
   */
  public CCardSystem cloneSystem() {
    CCardSystem c = new CCardSystem();
    Enumeration e = conventions.keys();
    while (e.hasMoreElements()) {
      String k = (String)(e.nextElement());
      c.setChosen(k, isChosen(k));
    }
    c.setApproach(getApproach());
    return c;
  }

  // utilities
  class Group {
    boolean optional;
    String[] choices;
    boolean isOptional() {return optional;}
    String[] getChoices() {return choices;}
    /**
     * A leading "*" is dropped from the copy and recorded as optional; e.g. {"*", "nd", "rd"}
     * gives choices {"nd", "rd"} with optional true, while {"sto", "mike"} keeps the caller's
     * array as is.
     */
    Group(String[] choices) {
      if (choices[0].equals("*")) {
        optional = true;
        this.choices = new String[choices.length-1];
        for (int i = 1; i < choices.length; i++)
          this.choices[i-1] =  choices[i];
      } else {
        optional = false;
        this.choices = choices;
      }
    }
  }
  // mutually exclusive conventions; a leading "*" marks a group where none
  // needs to be chosen, a leading "!" marks a member set when another is chosen
  static String[][] groups = {
    {"sto", "mike"}, // direct cue
    {"nat", "dont", "capp", "ast"}, // defense vs. 1nt
    {"nt15", "nt16", "nt12", "nt13" }, // 1nt opening
    {"2n20", "2n21"},
    {"*", "!w2", "flan"}, // weak twos / flannery
    {"*", "lsgt", "ssgt", "bgt"}, // game tries
    {"*", "nd", "rd" }, // drury
    {"*", "nmf", "cs"}, // new minor forcing / checkback stayman
    {"*", "nrus", "jrn", "t9code"}, // honor lead vs nt
    {"stay"},
    {"gsf"},
    {"qlr"},
  };
  /**
   * Matches c either bare or with a "!" prefix, so "w2" finds the group holding "!w2"; returns a
   * fresh Group for the first match, or null for a convention in no group, which setChosen then
   * stores without touching anything else.
   */
  Group getGroup(String c) {
    for (int i = 0; i < groups.length; i++)
    for (int j = 0; j < groups[i].length; j++)
      if (groups[i][j].equals(c) || groups[i][j].equals("!"+c))
        return new Group(groups[i]);
    return null;
  }



  /** Set convention c to i. Choosing a group member resets the other
   *  members; unchoosing a member of a non-optional group is ignored. */
  void setChosen(String c, boolean chosen) {
    // Setting a convention to its current value does nothing, so no other group members are
    // changed.
    if (chosen==isChosen(c)) return;
    Group g = getGroup(c);
    // In a non-optional group one member must stay chosen: setChosen("nt15", false) is ignored,
    // and the only way off nt15 is to choose another range.
    if (g != null && !g.isOptional()) {
      if (!chosen) return; // ignore non-toggling of non-optional
    }
    // Runs for both choosing and unchoosing in optional groups; e.g. choosing nt12 stores nt15,
    // nt16 and nt13 as false before nt12 is stored as true.
    if (g != null) { // unset all other group members
      String[] k = g.getChoices();
      for (int j = 0; j < k.length; j++) {
        String u = k[j];
        boolean negate = false;
        // A "!" member is stored as true instead of false when another member of its group is set:
        // choosing flan leaves w2 true, while choosing w2 stores flan as false.
        if (u.startsWith("!")) {
          negate = true;
          u = u.substring(1);
        }
        // Skips c itself so its own value is written only once, by the final put.
        if (!u.equals(c)) {
          conventions.put(u, negate);
        }
      }
    }
    conventions.put(c, chosen);
  }

  /** Is c chosen? */
  boolean isChosen(String c) {
    return conventions.getBoolean(c);
  }

  /** Produce tab-separated lines of the approach and every convention. */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Underscores become "*" first and spaces then become underscores, so "my_sys v2" is written
    // as "my*sys_v2"; the file constructor reverses both steps in the opposite order to get the
    // original back.
    String written = approach;
    written = written.replace('_', '*');
    written = written.replace(' ', '_');
    sb.append("approach" + "\t" + written + "\n");
    Enumeration e = conventions.keys();
    while (e.hasMoreElements()) {
      String c = (String)(e.nextElement());
      sb.append(c + "\t");
      sb.append(isChosen(c)+"\n");
    }
    return sb.toString();
  }

  /* create description from current options */
  String getDescription() {
    StringBuffer sb = new StringBuffer();
    // Each line reports one convention; where a choice falls among several keys, the chain tests
    // them in a fixed order and falls back to a default label when none is chosen.
    sb.append("negative doubles are " + (isChosen("negx") ? "on" : "off"));
    sb.append("\nresponsive doubles are " + (isChosen("resp") ? "on" : "off"));
    sb.append("\nsupport doubles are " + (isChosen("supp") ? "on" : "off"));
    sb.append("\njump overcalls are " + (isChosen("wjo") ? "weak" :
                                        "intermediate"));
    sb.append("\nnamyats is " + (isChosen("namy") ? "on" : "off"));
    sb.append("\ndirect cue is " +
              (isChosen("mike") ? "michaels" : 
               isChosen("color") ? "colorful" :
               "strong takeout"));
    sb.append("\nunusual notrump is " + (isChosen("unu") ? "on" : "off"));
    sb.append("\ndefense vs. 1nt is " +
              (isChosen("dont") ? "dont" :
               isChosen("capp") ? "cappalletti" :
               isChosen("ast") ? "astro" :
               "natural"));
    sb.append("\n2/1 is " + (isChosen("21gf") ? "" : "not ") + "game forcing");
    sb.append("\ntruscott 2nt is " + (isChosen("2ntlr") ? "on" : "off"));
    sb.append("\nlebensohl over weak2 is " + (isChosen("leb2") ? "on" : "off"));
    sb.append("\n1nt opening is " +
              (isChosen("nt12") ? "12-14" :
               isChosen("nt13") ? "13-15" :
               isChosen("nt15") ? "15-17" :
               isChosen("nt16") ? "16-18" :
               "undefined. oops."));
    sb.append("\nminor-suit stayman is " + (isChosen("mss") ? "on" : "off"));
    sb.append("\njacoby transfers are " + (isChosen("jstan") ? "on" : "off"));
    sb.append("\ntexas transfers are " + (isChosen("tt") ? "on" : "off"));
    sb.append("\n4-suit transfers are " + (isChosen("mst") ? "on" : "off"));
    sb.append("\nlebensohl is " + (isChosen("leb1") ? "on" : "off"));
    sb.append("\nescape sequences are " + (isChosen("ntesc") ? "on" : "off"));
    sb.append("\nmajor openings are " + (isChosen("5m") ? "5-card" :
                                       "4-card"));
    sb.append("\ndouble raises are " + (isChosen("limit") ? "limit" : "forcing"));
    sb.append(isOnString("jacoby", "jacoby 2nt is"));
    sb.append(isOnString("3nraise", "3nt raise is"));
    sb.append(isOnString("spl", "splinters are"));
    sb.append(isOnString("cr", "constructive raises are"));
    sb.append(isOnString("nd", "normal drury is"));
    sb.append(isOnString("rd", "reverse drury is"));
    sb.append(isOnString("1nf", "1nt forcing is"));
    sb.append(isOnString("inv", "inverted minors are"));
    sb.append("\ngame tries are " + (isChosen("lsgt") ? "long-suit" :
                                    (isChosen("ssgt") ? "short-suit" :
                                    (isChosen("bgt") ? "two-way" :
                                     "none"))));
    sb.append(isOnString("flan","flannery is"));
    sb.append(isOnString("w2","weak twos are "));
    sb.append(isOnString("2neg", "second negative is"));
    sb.append(isOnString("nmf", "new minor forcing is"));
    sb.append(isOnString("cs", "checkback stayman is"));
    sb.append(isOnString("fsf", "4th suit forcing is"));
    sb.append(isOnString("west", "western cuebids are"));
    sb.append(isOnString("ger", "gerber is"));
    sb.append(isOnString("dopi", "dopi is"));
    sb.append("\nblackwood is " + (isChosen("rkcb") ? "rkcb" :
                                   (isChosen("kcb") ? "key-card" :
                                    (isChosen("roman") ? "roman" :
                                     "standard"))));
    sb.append("\ncarding is " + (isChosen("udca") ? "reverse" :
                               "standard") + " " +
              (isChosen("count")  ? "count" : "attitude"));
    sb.append(isOnString("srus", "rusinow vs suit is"));
    sb.append("\nlead from ak vs suit is " + (isChosen("aak") ? "a" : "k"));
    sb.append("\nspot lead vs suit is " + (isChosen("s3rd") ? "3rd/5th" : "4th"));
    sb.append("\nhonor lead vs nt is " + (isChosen("t9code") ? "10/9 coded" :
                                         (isChosen("jrn") ? "journalist" :
                                          (isChosen("nrus") ? "rusinow" :
                                           "standard"))));
    sb.append("\nspot lead vs nt is " + (isChosen("n3rd") ? "3rd/5th" : "4th"));
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Builds one description line with a leading newline; e.g. isOnString("ger", "gerber is") with
   * ger chosen gives "\ngerber is on".
   */
  private String isOnString(String x, String desc) {
    return "\n" + desc + " " + (isChosen(x) ? "on" : "off");
  }




  /** Returns a space-separated list of integers for Gib, encoding the
   *  system and carding options. */
  String toGibString() {
    // i is shared by the flag loop and the tail, so the tail entries start right after the last
    // flag.
    int i = 0;
    // The output has 64 flags, 17 fixed lead entries, 12 honor-lead entries and 2 carding entries,
    // 95 in all, inside the 100 slots.
    int codes[] = new int[100]; // surely sufficiently large
    String[] stuff = new String[] {
      "tvp","p","nd","rd",
      "capp", "dont", "ast", "namy",
      "uvu", "qlr", "ntesc", "sol",
      "supp","2neg","nmf","cs",
      "jacoby", "jstan", "jadv", "jacc",
      "inv",
      "resp","kcb","roman","rkcb","2ntlr",
      "1nf","lsgt", "ssgt", "bgt",
      "spl", "w2", "flan",
      "mss","mst",
      "w3c", "stay",
      "negx", "fsf",
      "tt", "ger", "wjo", "unu", "gamb",
      "3nraise", "limit",
      "dopi", "gsf", "21gf",
      "mike", "color",
      "leb1","leb2",
      "5m",
      "cr",
      "nt12", "nt13", // 1nt ranges
      "nt15","nt16",
      "2n20","2n21","west",
      "q","multi",
    };
    // One 0/1 entry per name in stuff, in that order; the output is purely positional, so
    // reordering or inserting names shifts every later entry.
    for (i = 0; i < stuff.length; i++)
      codes[i] = isChosen(stuff[i]) ? 1 : 0;
    // From here the entries encode leads against suits, then leads against notrump, then carding,
    // each picked from s3rd, aak, srus, n3rd, the notrump honor-lead keys, count and udca.
    codes[i++] = 1;
    codes[i++] = 3;
    codes[i++] = isChosen("s3rd") ? 3 : 4; // vs. suit
    codes[i++] = isChosen("s3rd") ? 5 : 4; // vs. suit
    codes[i++] = isChosen("aak") ? 1 : 2;
    codes[i++] = isChosen("srus") ? 2 : 1;
    codes[i++] = isChosen("srus") ? 2 : 1;
    codes[i++] = isChosen("srus") ? 2 : 1;
    codes[i++] = isChosen("srus") ? 2 : 1;
    codes[i++] = isChosen("srus") ? 2 : 1;
    codes[i++] = isChosen("srus") ? 3 : 2;
    codes[i++] = isChosen("srus") ? 3 : 2;
    codes[i++] = isChosen("srus") ? 3 : 2;
    codes[i++] = 1;
    codes[i++] = 3;
    codes[i++] = isChosen("n3rd") ? 3 : 4; // vs nt
    codes[i++] = isChosen("n3rd") ? 5 : 4; // vs nt
    // These three keys share one optional group, so choosing one through setChosen clears the
    // others; when none is chosen the last block is written.
    if (isChosen("nrus")) {
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 3;
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 3;
      codes[i++] = 2;
    } else if (isChosen("jrn")) {
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 1;
      codes[i++] = 3;
      codes[i++] = 1;
      codes[i++] = 1;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
    } else if (isChosen("t9code")) {
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 1;
      codes[i++] = 3;
      codes[i++] = 1;
      codes[i++] = 1;
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 2;
      codes[i++] = 3;
      codes[i++] = 3;
      codes[i++] = 1;
    } else {
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 1;
      codes[i++] = 2;
      codes[i++] = 1;
      codes[i++] = 1;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 2;
      codes[i++] = 1;
    }
    // Choosing count writes 0 and attitude writes 1; udca writes 1 when chosen.
    codes[i++] = (isChosen("count") ? 0 : 1);
    codes[i++] = (isChosen("udca") ? 1 : 0);

    StringBuffer sb = new StringBuffer();
    // Only the i filled entries are written, each followed by a space, so the string ends in a
    // space.
    for (int j = 0; j < i; j++)
      sb.append(codes[j] + " ");
    return sb.toString();
  }



  //----------------------------------------------------------------
  // logging system specific
  //----------------------------------------------------------------

  static void debug(String s) {
    SystemOut.println("CCardSystem: " + s);
  }
  static void warn(String s) {
    SystemOut.println("CCardSystem: " + s);
  }


  //----------------------------------------------------------------

  // construction
  CCardSystem() {
    // Stores the first entry of every group as chosen, so each non-optional group starts with one
    // member on, e.g. sto, nat, nt15 and 2n20.
    for (int i = 0; i < groups.length; i++)
      conventions.put(groups[i][0], true);
  }
  /**
   * Loads a system file over the defaults; each line is applied in file order through setChosen,
   * so a later line can override group members set by an earlier one.
   */
  CCardSystem(String s) throws IOException {
    this();
    FileReader in = new FileReader(s);
    try {
      TableReader tr = new TableReader(in);
      StringTokenizer st;
      // Each record is requested as two fields, a convention name with true or false, or the
      // approach keyword with its escaped label; the loop stops when readRecord returns null.
      while ((st = tr.readRecord(2)) != null) {
        String t = st.nextToken();
        if (t.equalsIgnoreCase("approach")) {
          approach = st.nextToken();
          // Reverses toString's escaping: underscores back to spaces, then "*" back to
          // underscores.
          approach = approach.replace('_', ' ');
          approach = approach.replace('*', '_');
        }else
          setChosen(t, Boolean.valueOf(st.nextToken()));
      }
    } finally {
      // Closed in finally so a failed read still releases the file.
      in.close();
    }
  }
}
