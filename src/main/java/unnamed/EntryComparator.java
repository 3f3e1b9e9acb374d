/*
 * Compares map entries by the rule its kind selects. Only kind 8 exists; any other kind throws on
 * the first compare.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

/** Orders map entries; kind 8 puts the largest Long value (the latest time) first. */
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 8:
                // Putting b before a reverses the natural order, so values 5 and 9 sort as 9, then
                // 5.
                return Long.compare((Long) ((Map.Entry) b).getValue(), (Long) ((Map.Entry) a).getValue());
            default:
                throw new IllegalStateException("no order of kind " + kind);
        }
    }
}
