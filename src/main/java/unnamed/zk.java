package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin's collection statics under their obfuscated name: U0 sortedWith, T0 sorted, P0 plus. */
public final class zk {
    private zk() {
    }

    public static List U0(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static List T0(Iterable items) {
        return CollectionsKt.sorted(items);
    }

    public static ArrayList P0(Collection first, Iterable second) {
        ArrayList out = new ArrayList(first);
        CollectionsKt.addAll(out, second);
        return out;
    }
}
