/*
 * Set helpers for Java. union builds a fresh insertion-ordered set and leaves its inputs
 * untouched. filterInPlace changes its input through the iterator, so it needs an iterator that
 * supports remove, and removeWhere forwards to it.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

/**
 * Set operations: union, and removal by predicate, as kotlin's plus and removeAll.
 */
public final class SetOps {
    private SetOps() {
    }

    /** A new set: first's items, then second's that first lacks, in order. */
    public static LinkedHashSet union(Iterable first, Iterable second) {
        LinkedHashSet result = new LinkedHashSet();
        for (Object item : first) {
            result.add(item);
        }
        // The set ignores repeats, so [a, b] and [b, c] give [a, b, c].
        for (Object item : second) {
            result.add(item);
        }
        return result;
    }

    /**
     * Removes, through the iterator, each item whose predicate answer equals removeMatching, so a
     * map's entry or key set shrinks the map. Returns whether anything was removed.
     */
    public static boolean filterInPlace(Iterable items, Function1 predicate, boolean removeMatching) {
        boolean removed = false;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // The predicate must return a non-null Boolean, or the cast and unboxing throw. With
            // removeMatching false, the items the predicate rejects are removed, keeping only the
            // matches.
            if (((Boolean) predicate.invoke(it.next())).booleanValue() == removeMatching) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static boolean removeWhere(Iterable items, Function1 predicate, boolean removeMatching) {
        return filterInPlace(items, predicate, removeMatching);
    }
}
