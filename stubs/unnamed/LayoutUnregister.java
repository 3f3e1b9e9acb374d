// Stands in for the awaitClose block of androidx.window's windowLayoutInfo flow: the listener is
// removed from the backend when the flow closes.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LayoutUnregister implements Function0<Unit> {
    public final LayoutTracker tracker;
    public final LayoutConsumer consumer;

    public LayoutUnregister(LayoutTracker tracker, LayoutConsumer consumer) {
        this.tracker = tracker;
        this.consumer = consumer;
    }

    @Override
    public Unit invoke() {
        tracker.backend.unregisterLayoutChangeCallback(consumer);
        return Unit.INSTANCE;
    }
}
