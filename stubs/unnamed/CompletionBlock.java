// Stands in for androidx.datastore-core's DataStoreImpl block that runs when a collector of data
// stops (decrementCollector).
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

public final class CompletionBlock implements Function3<Object, Object, Continuation, Object> {
    public final SuspendWorker store;

    public CompletionBlock(SuspendWorker store, Continuation continuation) {
        this.store = store;
    }

    /** Stops watching writes from other processes; a single-process store watches none. */
    @Override
    public Object invoke(Object collector, Object cause, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
