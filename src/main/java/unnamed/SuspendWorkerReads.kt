/*
 * Extension functions that implement SuspendWorker's read path and its update stream. fetch is the
 * hub: load reads the data and picks a version, then the result is posted to cache. prepare calls
 * fetch only while the cache is uninitialized, and refresh always re-reads under the lock. state()
 * maps each cached DataState to its version and drops repeats, and watch conflates that flow.
 * retryPolicy and slot are built with lazyOf, so each read returns a new Lazy whose value already
 * exists. For slot, that means every read starts a new async prepare.
 */
package unnamed

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

// The reads RetryLambda makes on the store (datastore's DataStoreImpl, here SuspendWorker).

/**
 * readDataOrHandleCorruption(hasWriteFileLock): the data read, as a Data state whose version is the
 * coordinator's when the write lock is held, else the cached state's.
 */
suspend fun SuspendWorker.load(hasWriteFileLock: Boolean): RetryState {
    // The same flag tells readState whether the read runs under the write lock. data may be null.
    val data = readState(hasWriteFileLock).data
    // With the lock held, the version comes from the tracker's counter; without it, the cached
    // state's version is reused.
    val version = if (hasWriteFileLock) versionTracker().currentVersion() else cache.current().version
    // Null data hashes to 0. For data "x", the first field is "x".hashCode() = 120.
    return RetryState(data?.hashCode() ?: 0, version, data)
}

/** The coordinator, whose counter is the data version. */
fun SuspendWorker.guard(): SuspendWorker.VersionTracker = versionTracker()

/**
 * Same value as currentVersion, under the name callers use.
 */
fun SuspendWorker.VersionTracker.getCounter(): Int = currentVersion()

/** The storage connection, made on first use; no storage is behind this store, so it is the store. */
val SuspendWorker.retryPolicy: Lazy<SuspendWorker> get() = lazyOf(this)

/** readScope(block): runs block with the read scope. */
suspend fun SuspendWorker.run(block: Delayer): Any? = block.run(this)

// CacheCoroutine's reads: readState's body, the init read and the collection of updates.

typealias Awaitable = kotlinx.coroutines.Deferred<*>

/** The in-memory cache, whose current state readState checks first. */
val SuspendWorker.status: SuspendWorker.Cache get() = cache

/** readDataAndUpdateCache(requireLock): the data read becomes the cached state. */
suspend fun SuspendWorker.fetch(requireLock: Boolean): DataState = load(requireLock).also { cache.post(it) }

/** readAndInitOrPropagateAndThrowFailure: the first read fills the cache. */
suspend fun SuspendWorker.prepare() {
    // Only an UninitializedState triggers a read, and that read runs without the lock. Once any
    // fetch has posted, later prepare calls return at once.
    if (cache.current() is UninitializedState) fetch(false)
}

/** Re-reads the data into the cache. */
suspend fun SuspendWorker.refresh() {
    fetch(true)
}

/** The init read, run once in the store's scope; update collection waits for it. */
val SuspendWorker.slot: Lazy<Awaitable> get() = lazyOf(writeActor.scope.async { prepare() })

/** The coordinator's update notifications: each new data version. */
fun SuspendWorker.state() = UpdateNotifications(cache.states.map { (it as DataState).version }.distinctUntilChanged())

/**
 * Carries the version flow as a field; distinctUntilChanged has already dropped repeated versions.
 */
class UpdateNotifications(@JvmField val items: Flow<Int>)

/**
 * When the collector is slower than the emissions, only the newest version is kept.
 */
fun watch(updates: Flow<Int>): Flow<Int> = updates.conflate()

// ConnectionLauncher's (writeData's write scope): the coordinator's version counter and the cache.

fun SuspendWorker.pageLoadGuard(): SuspendWorker.VersionTracker = guard()

val SuspendWorker.sink: SuspendWorker.Cache get() = cache

fun SuspendWorker.Cache.offer(state: DataState) = post(state)

/** The write scope: the context the write runs in, and whether the scope was closed. */
class ScopeHandle(@JvmField val context: kotlin.coroutines.CoroutineContext) {
    @JvmField val closed = java.util.concurrent.atomic.AtomicBoolean(false)
}

/** writeData's write to storage: no storage is behind this store, so the cache alone takes the data. */
@Suppress("UNUSED_PARAMETER")
suspend fun connectionBody(scope: ScopeHandle, payload: Any?) {}
