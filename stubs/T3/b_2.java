// Stand-in for Kotlin's IntProgressionIterator: the iterator of an int range.
package T3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator<Integer> {
    private final int last;
    private int next;
    /** Whether a next one is left. */
    public boolean p;

    public b_2(int first, int last) {
        this.next = first;
        this.last = last;
        this.p = first <= last;
    }

    @Override
    public boolean hasNext() {
        return p;
    }

    @Override
    public Integer next() {
        if (!p) {
            throw new NoSuchElementException();
        }
        int value = next;
        if (value == last) {
            p = false;
        } else {
            next++;
        }
        return value;
    }
}
