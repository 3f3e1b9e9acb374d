// Stands in for androidx.datastore-core's DataStoreImpl: the parts its data and updateData blocks
// (CoroutineBlock cases 3 and 4) read, which the library keeps private.
package unnamed;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SuspendWorker {
    public final CoroutineScope scope;
    public final Cache cache = new Cache();
    public final WriteActor writeActor;
    /** The storage connection, made on first use; value stays Backoff.UNSET until then. */
    public final StorageConnection resource = new StorageConnection();

    public SuspendWorker(CoroutineScope scope) {
        this.scope = scope;
        this.writeActor = new WriteActor(scope);
    }

    /** The in-memory cache: the latest state, and the states as a flow. */
    public static final class Cache {
        public final MutableStateFlow<Object> states = StateFlowKt.MutableStateFlow(UninitializedState.INSTANCE);

        public DataState current() {
            return (DataState) states.getValue();
        }

        /** tryUpdate: a final state replaces whatever the cache holds. */
        public void post(DataState state) {
            states.setValue(state);
        }
    }

    /** The lazily opened storage connection (a Releasable once made). */
    public static final class StorageConnection {
        public volatile Object value = Backoff.UNSET;

        public Object getValue() {
            return value;
        }
    }

    /** The write actor: update messages queue up and one consumer drains them while any are pending. */
    public static final class WriteActor {
        public final Channel messageQueue = new Channel();
        public final AtomicCounter remainingMessages = new AtomicCounter();
        public final CoroutineScope scope;

        public WriteActor(CoroutineScope scope) {
            this.scope = scope;
        }
    }
}
