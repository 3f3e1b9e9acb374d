package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

/** kotlin's EmptyMap under its obfuscated name. */
public final class f30 {
    public static final Map j = MapsKt.emptyMap();

    private f30() {
    }
}
