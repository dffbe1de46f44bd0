// Stand-in for Kotlin's ranges: the ints from first to last.
package a;

import T3.b_2;

import java.util.Iterator;

public final class a_2 implements Iterable<Integer> {
    private final int first;
    private final int last;

    private a_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    /** The ints from {@code from} to {@code until - 1}. */
    public static a_2 U(int from, int until) {
        return new a_2(from, until - 1);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(first, last);
    }
}
