package dradatix;

/** Abstract superclass for classes which compare two related objects. **/
public abstract class Comparer {
    /** Should return zero if the two objects are the same, negative if
		the first is bigger than the second, and positive if the first
		is smaller. **/
    public abstract int compare(Object o1, Object o2);
}
