package unnamed;

import java.util.Iterator;

/**
 * Iterable whose string form lists its elements as "[a, b, c]".
 */
public abstract class IterableToString implements Iterable {
    @Override
    public final String toString() {
        Iterator it = iterator();
        StringBuilder sb2 = new StringBuilder("[");
        // A separator goes before every element except the first. For example, no elements give
        // "[]" and 1, 2 give "[1, 2]".
        boolean z10 = true;
        while (it.hasNext()) {
            if (!z10) {
                sb2.append(", ");
            }
            sb2.append(it.next());
            z10 = false;
        }
        sb2.append(']');
        return sb2.toString();
    }
}
