/*
 * A single static field holding kotlin's shared empty list, under the name EMPTY.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The shared empty list, kotlin's emptyList(); read-only, so one instance serves every caller.
 */
public final class EmptyLists {
    public static final List EMPTY = CollectionsKt.emptyList();

    private EmptyLists() {
    }
}
