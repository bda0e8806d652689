package dradatix;

/** Something QuickSort can put in order.  compareTo() is negative
	when this comes first. **/
public interface Sortable {
    public int compareTo(Sortable s);
}
