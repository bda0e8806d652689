/*
 * A raw Hashtable with a lookup that returns values cast to String.
 */
package gpf;

import java.util.Hashtable;

/* package */
class StringTable extends Hashtable {
        /**
         * Returns null for absent keys; a non-String value throws ClassCastException.
         */
        public String gets (Object key) {
                return (String) super.get(key);
        }
}
