/*
 * Callback that removes the given item from the container's trackedItems key set and returns Unit.
 * It ignores the cause argument, and both kinds perform the same removal. Removing an item that is
 * already absent leaves the set unchanged.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SetRemovalCallback implements Function1<Object, Object> {
    public final int kind;
    public final AppContainer container;
    public final TrackedItem item;

    public SetRemovalCallback(AppContainer container, TrackedItem item, int kind) {
        this.kind = kind;
        this.container = container;
        this.item = item;
    }

    @Override
    public final Object invoke(Object cause) {
        switch (kind) {
            case 0:
                {
                    ConcurrentHashMap.KeySetView items = container.trackedItems;
                    items.remove(item);
                    return Unit.INSTANCE;
                }
            default:
                {
                    ConcurrentHashMap.KeySetView items = container.trackedItems;
                    items.remove(item);
                    return Unit.INSTANCE;
                }
        }
    }
}
