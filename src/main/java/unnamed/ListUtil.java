/*
 * Copies an array into a list that rejects writes, scanning every element for null first, so a bad
 * array fails before anything is copied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Immutable list copies.
 */
public final class ListUtil {
    private ListUtil() {
    }

    /**
     * An unmodifiable copy, so later writes to the array don't show through. Null elements are
     * rejected, as an immutable list copy does.
     */
    public static <E> List<E> copyOf(E[] elements) {
        // An empty array passes the scan and yields an empty list.
        for (E element : elements) {
            if (element == null) {
                throw new NullPointerException("null element in copyOf");
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(Arrays.asList(elements)));
    }
}
