package dradatix;

/** Sorts arrays in place, ascending, either of Sortables or of any
	objects with a Comparer (a negative compare(o1, o2) puts o1 first). **/
public class QuickSort {

    public static void sort(Sortable[] a)
    {
    sort(a, new Comparer() {
        public int compare(Object o1, Object o2)
        { return ((Sortable) o1).compareTo((Sortable) o2); }
    });
    }

    public static void sort(Object[] a, Comparer c)
    {
    sort(a, c, 0, a.length - 1);
    }

    private static void sort(Object[] a, Comparer c, int lo, int hi)
    {
    if (lo >= hi)
        return;
    Object pivot = a[(lo + hi) / 2];
    int i = lo, j = hi;
    while (i <= j) {
        while (c.compare(a[i], pivot) < 0) i++;
        while (c.compare(pivot, a[j]) < 0) j--;
        if (i <= j) {
            Object t = a[i]; a[i] = a[j]; a[j] = t;
            i++; j--;
        }
    }
    sort(a, c, lo, j);
    sort(a, c, i, hi);
    }

    public QuickSort()
    {
    }
}
