package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin's EmptyList under its obfuscated name: j is the instance. */
public final class e30 {
    public static final List j = CollectionsKt.emptyList();

    private e30() {
    }
}
