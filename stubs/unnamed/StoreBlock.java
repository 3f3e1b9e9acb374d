// Stands in for two of androidx.datastore-core's DataStoreImpl blocks, by kind: 0 runs when a
// collector starts (incrementCollector), 2 reads the current state (readState without the lock).
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class StoreBlock implements Function2<Object, Continuation, Object> {
    public final SuspendWorker store;
    public final int kind;

    public StoreBlock(SuspendWorker store, Continuation continuation, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object receiver, Continuation continuation) {
        if (kind == 2) {
            // No storage behind this store: the cache is the last state read.
            return store.cache.current();
        }
        // The collector count only starts watching writes from other processes; a single-process
        // store has none to watch.
        return Unit.INSTANCE;
    }
}
