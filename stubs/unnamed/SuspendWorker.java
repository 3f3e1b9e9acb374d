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

    /**
     * readState(requireLock), called from its frame FlagSuspendContinuation: no storage is behind
     * this store, so the state is the one the cache holds (as StoreBlock's read does).
     */
    public Object run(boolean requireLock, kotlin.coroutines.Continuation continuation) {
        return cache.current();
    }

    /** The data version (the coordinator's counter in datastore), raised by each write. */
    public final java.util.concurrent.atomic.AtomicInteger version = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * readDataOrHandleCorruption as the init step calls it (InitTaskRunner's readState): no storage
     * is behind this store, so the data read is the cached value, or none yet.
     */
    public ReadResult readState(boolean hasWriteFileLock, kotlin.coroutines.Continuation<? super ReadResult> continuation) {
        DataState state = cache.current();
        return new ReadResult(state instanceof RetryState ? ((RetryState) state).value : null);
    }

    /** writeData: the new data takes the next version, and updateCache makes it the cached state. */
    public Object writeData(Object newData, boolean updateCache, kotlin.coroutines.Continuation continuation) {
        int newVersion = version.incrementAndGet();
        if (updateCache) {
            cache.post(new RetryState(newData == null ? 0 : newData.hashCode(), newVersion, newData));
        }
        return newVersion;
    }

    public VersionTracker versionTracker() {
        return new VersionTracker(version);
    }

    /** What a read gives the init step: the data, null when nothing was stored. */
    public static final class ReadResult {
        public final Object data;

        public ReadResult(Object data) {
            this.data = data;
        }
    }

    /** The coordinator's version, as the init step reads it. */
    public static final class VersionTracker {
        public final java.util.concurrent.atomic.AtomicInteger version;
        /** The same counter as writeData's scope takes it (incrementAndGetVersion). */
        public final kotlin.Lazy<java.util.concurrent.atomic.AtomicInteger> counter;

        public VersionTracker(java.util.concurrent.atomic.AtomicInteger version) {
            this.version = version;
            this.counter = kotlin.LazyKt.lazyOf(version);
        }

        public int currentVersion() {
            return version.get();
        }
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
