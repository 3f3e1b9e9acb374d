/*
 * A single static field holding kotlin's shared empty list, under the name INSTANCE.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * kotlin's shared empty list, so reset fields compare equal to emptyList() from Kotlin code.
 */
public final class EmptyItems {
    public static final List INSTANCE = CollectionsKt.emptyList();

    private EmptyItems() {
    }
}
