/*
 * Maps program objects and fixed English strings to the current language's text, and maps
 * displayed bridge text back to calls, cards, suits and ranks. The static initializer picks the
 * language, then init builds the forward table and the reverse tables and sets Swing button
 * labels. init must run again whenever language changes, since every lookup uses its tables. t
 * falls back to toString, and its multi-argument forms fill $ placeholders through sub. showDialog
 * hands a chosen language to confirmDialog, which loads it provisionally, then either saves it and
 * quits or restores the old one.
 */
package gpf;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIManager;

import dradatix.Call;
import dradatix.Card;
import dradatix.Comparer;
import dradatix.Contract;
import dradatix.Direction;
import dradatix.QuickSort;
import dradatix.Rank;
import dradatix.Suit;
import dradatix.Vulnerability;

public class Translate {

    // Strings are looked up in a table composed from languages/american/strings
    // and languages/LANG/strings.  The current language is read from the file
    // "language" in the static section and defaults to american.

    static StringTable hash;
    /**
     * Directory name under languages. It is set by the static initializer and confirmDialog, and
     * read by init, isEnglish and glossaryFilename.
     */
    static String language;

    public static String getLanguage() { return language; }
    /**
     * Both american and british count as English, which silences the untranslated-string debug
     * path in t and makes canTranslate always true.
     */
    public static boolean isEnglish() {
	return (language.equals("american") || language.equals("british") );
    }
    public static boolean isAmerican() {
	return language.equals("american");
    }

    public static boolean hasGlossary() {
	return (new File(glossaryFilename())).canRead();
    }
    public static String glossaryFilename() {
	return "languages/" + language + "/glossary.html";
    }

    /**
     * Rebuilds every table for the current language, overlaying its strings on the american ones.
     * If the rank or suit text is missing, it warns and returns before any call, card or
     * reverse-table entry is made.
     */
    public static void init() throws IOException {
	hash = NumberedStringTable.compose( "languages/american/strings", "languages/" + language + "/strings" );

	// read in Rank and Suit strings
	final String ranks_str = hash.gets( "23456789TJQKA" );
	// Four suit characters followed by the notrump character, which is read at index 4 below.
	String suits_str = hash.gets( "CDHS" + 'N' );

	if (ranks_str == null || suits_str == null) {
	    warn( "Couldn't initialize translated ranks and suits!" );
	    return;
	}

	for (int i = 0; i < Rank.RANKS.length; i++) {
	    hash.put( Rank.RANKS[i], ranks_str.substring(i, i+1) );
	}

	for (int i = 0; i < Suit.CDHS.length; i++) {
	    hash.put( Suit.CDHS[i], suits_str.substring(i, i+1) );
	}

	hash.put( "N", suits_str.substring( 4, 5 ) );

	reverseCallTable = new Hashtable();

	// make pass, double, and redouble calls

	reverseCallTable.put( t( Call.PASS.toString() ), Call.PASS );
	hash.put( Call.PASS, t( Call.PASS.toString() ) );
	reverseCallTable.put( t("D"), Call.DOUBLE );
	reverseCallTable.put( t("X"), Call.DOUBLE );
	hash.put( Call.DOUBLE, t( Call.DOUBLE.toString() ) );
	reverseCallTable.put( t("XX"), Call.REDOUBLE );
	reverseCallTable.put( t("R"), Call.REDOUBLE );
	hash.put( Call.REDOUBLE, t( Call.REDOUBLE.toString() ) );

	// make other calls

	for (int i = 1; i <= 7; i++) {
	    String str_club = "" + i + t( Suit.CLUBS );
	    Call call_club = new Call( i + "C" );
	    hash.put( call_club, str_club );
	    reverseCallTable.put( str_club, call_club );

	    String str_diamond = "" + i + t( Suit.DIAMONDS );
	    Call call_diamond = new Call( i + "D" );
	    hash.put( call_diamond, str_diamond );
	    reverseCallTable.put( str_diamond, call_diamond );

	    String str_heart = "" + i + t( Suit.HEARTS );
	    Call call_heart = new Call( i + "H" );
	    hash.put( call_heart, str_heart );
	    reverseCallTable.put( str_heart, call_heart );

	    String str_spade = "" + i + t( Suit.SPADES );
	    Call call_spade = new Call( i + "S" );
	    hash.put( call_spade, str_spade );
	    reverseCallTable.put( str_spade, call_spade );

	    Call call_nt = new Call( i + "N" );
	    hash.put( call_nt, i + t( "N" ) );
	    // Notrump calls parse from the level plus t("N") or the level plus t("NT"), but display
	    // only with the former.
	    reverseCallTable.put( i + t( "N" ), call_nt );
	    reverseCallTable.put( i + t("NT"), call_nt );
	}

	// make cards

	reverseCardTable = new Hashtable();

	// One card per suit and rank, written as the suit character then the rank character. Lookups
	// uppercase their input, so only upper-case card texts can ever match.
	for (int i = 0; i < Suit.CDHS.length; i++) for (int j = 0; j < Rank.RANKS.length; j++) {
	    Suit suit = Suit.CDHS[i];
	    Rank rank = Rank.RANKS[j];
	    Card card = new Card( suit, rank );
	    String str_card = t( suit ) + t( rank );
	    hash.put( card, str_card );
	    reverseCardTable.put( str_card, card );
	}

	// make suits

	reverseSuitTable = new Hashtable();

	reverseRankTable = new Hashtable();

	for (int i = 0; i < Suit.CDHS.length; i++) {
	    Suit suit = Suit.CDHS[i];
	    reverseSuitTable.put( t(suit), suit );
	}

	// make ranks

	for (int i = 0; i < Rank.RANKS.length; i++) {
	    Rank rank = Rank.RANKS[i];
	    reverseRankTable.put( t(rank), rank );
	}

	// Lets 1 and 0 also read as the ten, besides its translated character.
	reverseRankTable.put( "1", Rank.TEN );
	reverseRankTable.put( "0", Rank.TEN );

	// install swing/jfc/whatever translatable messages

	UIManager.put("OptionPane.okButtonText",     t( "OK" ) );
	UIManager.put("OptionPane.cancelButtonText", t( "Cancel" ) );

	UIManager.put("FileChooser.saveButtonText",  t( "Save" ) );
	UIManager.put("FileChooser.cancelButtonText",t( "Cancel" ) );
	UIManager.put("FileChooser.helpButtonText",  t( "Help" ) );
    }

    static Hashtable reverseRankTable, reverseSuitTable, reverseCardTable, reverseCallTable;


    static String hashToString( Hashtable hash ) {
	StringBuffer sb = new StringBuffer();
	Enumeration keyE = hash.keys();
	while (keyE.hasMoreElements()) {
	    Object key = keyE.nextElement();
	    sb.append( key + " -> " + hash.get( key ) + "\n" );
	}
	return sb.toString();
    }

    /**
     * Input is uppercased before lookup, and unknown text throws IllegalArgumentException carrying
     * the input. Calls come back as a new Call built from the stored one, while the card, suit and
     * rank lookups below return the stored object itself.
     */
    public static Call stringToCall( String str ) {
	Call res = (Call) reverseCallTable.get( str.toUpperCase() );
	if (res != null) {
	    return new Call(res);
	}
	else throw new IllegalArgumentException( str );
    }

    public static Card stringToCard( String str ) {
	Card res = (Card) reverseCardTable.get( str.toUpperCase() );
	if (res != null) {
	    return res;
	}
	else throw new IllegalArgumentException( str );
    }

    public static Suit stringToSuit( String str ) {
	Suit res = (Suit) reverseSuitTable.get( str.toUpperCase() );
	if (res != null) {
	    return res;
	}
	else throw new IllegalArgumentException( str );
    }

    public static Rank stringToRank( String str ) {
	Rank res = (Rank) reverseRankTable.get( str.toUpperCase() );
	if (res != null) {
	    return res;
	}
	else throw new IllegalArgumentException( str );
    }

    /**
     * Fills one placeholder. The lowest-numbered of $0–$9 present wins, not the leftmost, and only
     * if none exists is the first bare $ used. Example: sub("$1 of $0", "A") gives "$1 of A", so
     * successive fillings follow the digits and a translation can reorder its arguments.
     */
    static String sub( String format, String filling ) {

	int i = -1, strlen = 0; // NOTE: i < 0  ==>  no substitution

	for ( int j = 0; j < 10; j++ ) {
	    String s = "$" + j;
	    i = format.indexOf( s );
	    if (i >= 0) {
		strlen = 2;
		break;
	    }
	}
	if (i < 0) {
	    i = format.indexOf( '$' );
	    strlen = 1;
	}
	// With no $ at all, the filling is dropped and the format is returned as it is.
	if (i < 0) {
	    warn( "sub(): eek! can't find $ in format string " + format );
	    return format;
	}
	return format.substring( 0, i ) + filling + format.substring( i + strlen );
    }

    // s = translate( o );   gets the most appropriate translation for a static string or
    // an object and returns it.  It returns null if there is no translation.
    public static String translate(Object str) {

	if (str instanceof Direction) {
	    return translate( ((Direction) str).toLongString() );
	}
	if (str instanceof Vulnerability) {
	    return translate( ((Vulnerability) str).toLongString() );
	}
	if (str instanceof Contract) {
	    final Contract contract = (Contract) str;
	    // The translated call goes into the translated "$-XX" or "$-X" pattern: if the pattern
	    // stays "$-X" and the call reads 4S, the result is 4S-X.
	    if (contract.isRedoubled()) return t( "$-XX", contract.call() );
	    if (contract.isDoubled()) return t( "$-X", contract.call() );
	    return translate( contract.call() );
	}

	// look up the object itself first, then its string form
	String s = hash.gets( str );
	if (s==null) s = hash.gets( str.toString() );
	return s;
    }

    /**
     * Never falls back to null. An untranslated object yields its toString, case-swapped (Cancel
     * to cANCEL) when Const.DEBUG_TRANSLATION is set and the language is not English.
     */
    public static String t(Object str) {    // translate
	String s = translate( str );
	if (s==null) {
	    if (! isEnglish() ) debug( "hash fails, toString(): " + str.toString() );
	    s = Const.DEBUG_TRANSLATION && (! isEnglish()) ? swapCase( str.toString() ) : str.toString();
	}
	return s;
    }

    /**
     * Each argument is translated first, then substituted in turn into the translated format
     * through sub.
     */
    public static String t(Object str, Object str2) {
	return sub( t(str), t(str2) );
    }

    public static String t(Object str, Object str2, Object str3) {
	return sub( sub( t(str), t(str2) ), t( str3 ) );
    }

    public static String t(Object str, Object str2, Object str3, Object str4) {
	return sub( sub( sub( t(str), t(str2) ), t(str3) ), t( str4 ) );
    }

    public static String t(Object str, Object [] strs) {
	String s = t(str);
	for (int i = 0; i < strs.length; i++) {
	    s = sub( s, t( strs[i] ) );
	}
	return s;
    }

    static {
	// Kept when the language file is absent, unreadable or empty; only the file's first line is
	// read.
	String my_language = "american";
	try {
	    // determine the language by reading from the "language" file
	    // -- but only if we can read from the file
	    BufferedReader in = new BufferedReader(new FileReader("language"));
	    try {
		String s = in.readLine();
		if (s != null) my_language = s;
	    }
	    finally {
		in.close();
	    }
	}
	catch (IOException e) {}

	try {
	    language = my_language;
	    init();
	}
	catch (IOException e) {
	    e.printStackTrace();
	    warn( "couldn't initialize language: " + e );
	    // Retries once with american if the chosen language cannot be loaded. If american itself
	    // fails, there is no further retry.
	    if (! language.equals("american") ) try {
		language = "american";
		init();
	    }
	    catch (IOException e2) {
		e2.printStackTrace();
		warn( "couldn't initialize american language: " + e2 );
	    }
	}

	debug( "done with static initialization" );
    }


    /**
     * True for either English language regardless of the table, otherwise only when translate
     * finds an entry.
     */
    public static boolean canTranslate(Object o) {
	return ((isEnglish() || (translate(o) != null)));
    }

    /**
     * Letters change case; digits, punctuation and other characters are copied unchanged.
     */
    private static String swapCase ( String s ) {
	StringBuffer sb  = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char ch = s.charAt(i);
	    if (Character.isLowerCase(ch)) {
		sb.append( Character.toUpperCase(ch) );
	    }
	    else if (Character.isUpperCase(ch)) {
		sb.append( Character.toLowerCase(ch) );
	    }
	    else {
		sb.append( ch );
	    }
	}
	return sb.toString();
    }

    /**
     * Lists each subdirectory of languages whose strings file yields a display name, sorted by
     * that name, and passes the directory behind the selected name to confirmDialog.
     */
    static void showDialog( final Frame oldFrame, final ActionListener quitListener ) {

	final Hashtable hash = new Hashtable();
	int size=0;

	final String [] languages;

	{
	    File dir = new File("languages");
	    String [] fileList = dir.list();

	    // File.list returns null when languages is not a readable directory.
	    if (fileList == null) {
		GibDialog.error( t("Error opening languages directory.") );
		return;
	    }

	    // the line after the "0" tag in each strings file holds the language's display name
	    for (int i = 0; i < fileList.length; i++) {
		String filename = "languages/" + fileList[i] + "/strings";
		try {
		    BufferedReader in = new BufferedReader(new FileReader(filename));
		    try {
			String s;
			while ((s = in.readLine()) != null) {
			    if (s.equals("0")) break;
			}
			s = in.readLine();
			if (s != null) {
			    size++;
			    // Display name maps to directory name. A repeated display name replaces the
			    // earlier directory, while size still counts both.
			    hash.put( s, fileList[i] );
			}
			else {
			    debug( "no 0 tag in language file: " + filename );
			}
		    }
		    finally {
			in.close();
		    }
		}
		catch (IOException e) {
		    debug( "error reading language file: " + filename );
		}
	    }
	}

	final Dialog dialog = new Dialog( oldFrame, t("Language selection") );

	PoofyLabel msgChoose = new PoofyLabel( t( "Choose a language:" ) );
	final Button butOK = new Button( t("OK") );
	final Button butCancel = new Button( t("Cancel") );
	final List list = new List( size+1 );

	// Sized from the table rather than from size, because repeated names collapse into one key.
	languages = new String[hash.size()];
	int j = 0;
	for (Enumeration keys = hash.keys(); keys.hasMoreElements(); ) {
	    languages[j++] = (String) keys.nextElement();
	}

	QuickSort.sort( languages, new Comparer() { 
		public int compare(Object a, Object b) { return a.toString().compareTo( b.toString() ); }
	    });

	for (int i = 0; i < languages.length; i++) list.add( languages[i] );

	class langListener implements ActionListener {
	    public void actionPerformed(ActionEvent a) {
		dialog.dispose();
		// Both the list's action and OK confirm a selected entry; Cancel, or OK with none, only closes.
		if (a.getSource() != butCancel && list.getSelectedItem() != null) {
		    String selectedLanguage = (String) hash.get( list.getSelectedItem() );
		    confirmDialog( oldFrame, quitListener, selectedLanguage );
		}
	    }
	};

	ActionListener actionListener = new langListener();

	list.addActionListener( actionListener );
	butOK.addActionListener( actionListener );
	butCancel.addActionListener( actionListener );

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout( new FlowLayout() );
	buttonPanel.add(butOK);
	buttonPanel.add(butCancel);

	Panel buttonPanel2 = new Panel();
	buttonPanel2.setLayout( new BorderLayout() );
	buttonPanel2.add( buttonPanel , "Center" );

	dialog.setLayout( new GridBagLayout() );
	gbt.add( dialog, msgChoose,  0, 0 );
	gbt.add( dialog, list,       0, 1 );
	gbt.add( dialog, buttonPanel2, 0, 2 );
	dialog.pack();
	InfoDialog.centerDialog( dialog );
	InfoDialog.show( dialog );

    } // showDialog()

    /**
     * Switches language and reruns init before building the dialog, so the modal confirmation
     * appears in the new language. OK writes the choice to the language file read at the next
     * start, then calls quitListener. A failed write, or either Cancel, restores the old language
     * and reruns init.
     */
    static void confirmDialog( final Frame oldFrame, final ActionListener quitListener, final String newLanguage ) {

	final String oldLanguage = language;

	// This Cancel is made before the switch below, so it keeps the old language's label while
	// butCancel2 gets the new one.
	Button butCancel = new Button( t( "Cancel" ) );

	language = newLanguage;
	try {
	    init();
	}
	catch (IOException e) {
	    GibDialog.error( t( "Error loading language." ) );
	}

	final Dialog dialog = new Dialog( oldFrame, t( "Confirm language selection" ), true );

	PoofyLabel optionsDialogLabel = new PoofyLabel( t( "You must quit and restart GIB to use the new settings." ) );
	final Button butOK = new Button( "OK" );
	final Button butCancel2 = new Button( t( "Cancel" ) );

	butOK.addActionListener( new ActionListener() { 
		public void actionPerformed(ActionEvent a) {
		    dialog.dispose();
		    try {
			// FileWriter replaces the whole file, leaving the new name as its only line.
			Writer w = new FileWriter( "language" );
			try {
			    w.write( newLanguage + "\n" );
			}
			finally {
			    w.close();
			}
			// Reached only after the file has been written and closed.
			quitListener.actionPerformed( a );
		    }
		    catch (IOException e) {
			GibDialog.error( t( "Error saving language preference." ) );
			language = oldLanguage;
			try {
			    init();
			}
			catch (IOException e2) {
			    e2.printStackTrace();
			}
		    }
		}
	    });

	ActionListener actionListener2 = new ActionListener() { 
		public void actionPerformed(ActionEvent a) {
		    dialog.dispose();
		    language = oldLanguage;
		    try {
			init();
		    }
		    catch (IOException e) {
			e.printStackTrace();
		    }
		}};

	butCancel.addActionListener( actionListener2 );
	butCancel2.addActionListener( actionListener2 );

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout( new FlowLayout() );
	buttonPanel.add(butOK);
	buttonPanel.add(butCancel2);
	buttonPanel.add(butCancel);

	Panel buttonPanel2 = new Panel();
	buttonPanel2.setLayout( new BorderLayout() );
	buttonPanel2.add( buttonPanel , "Center" );

	dialog.setLayout( new GridBagLayout() );
	gbt.add( dialog, optionsDialogLabel,  0, 0 );
	gbt.add( dialog, buttonPanel2, 0, 1 );
	dialog.pack();
	InfoDialog.centerDialog( dialog );
	InfoDialog.show( dialog );

    } // confirmDialog

    static void debug( String s ) {
    }

    static void warn( String s ) {
	SystemOut.println( "Translate: " + s );
    }
}
