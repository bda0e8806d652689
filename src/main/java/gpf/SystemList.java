/*
 * Supplies system names as the entries of the Systems directory, cached after the first listing,
 * and falls back to the six built-in names when the directory cannot be listed. The non-factory
 * list is that set minus the built-in names, and deleteSystem removes a file and refreshes the
 * cache.
 */
package gpf;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

class SystemList {
    // Names of factory-installed systems.
    static final String[] factorySystems = {
        "Standard American",
        "Two Over One",
        "Traditional",
        "Standard with Gadgets",
        "ACOL",
        "Kaplan-Sheinwold"
    };
    
    static String[] systems = null;
    
    static String[] getSystems() {
        if (systems == null)
            updateSystems();
        
        return systems;
    }

    static void updateSystems() {
        // File.list gives null when the path is not a readable directory; any other result, even
        // an empty array, is kept.
        systems = new File("Systems").list();
        if (systems == null) {
            warn("can't open Systems directory, using defaults...");
            systems = factorySystems;
        }
    }
    
    static String[] getFactorySystems() {
        return factorySystems;
    }
    
    // Returns user-generated (non-factory) systems
    
    static String[] getNonFactorySystems() {
        String[] systems = getSystems();

        Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
        for (int i=0; i<systems.length; i++) {
            ht.put(systems[i], Boolean.TRUE);
        }
        
        for (int i=0; i<factorySystems.length; i++) {
            ht.remove( factorySystems[i]);
        }
        
        int count = 0;
        
        Enumeration e;
        // The hashtable collapses duplicate names, and the result follows its key enumeration
        // order rather than the directory's.
        for (e = ht.keys() ; e.hasMoreElements() ;) {
            count++;
            e.nextElement();
        }
        
        e = ht.keys();
        String[] nonFactory = new String[count];
        for (int j = 0; j<nonFactory.length; j++) 
            nonFactory[j] = (String)e.nextElement();
        
        return nonFactory;
    }
    
    static void deleteSystem(String systemName) {
        String s = "Systems/" + systemName;
        File file = new File(s);
        file.delete();
        updateSystems();
    }


    static void debug(String s) {
        SystemOut.println("SystemList: " + s);
    }
    
    static void warn(String s) {
        SystemOut.println("SystemList: " + s);
    }
}
