package unnamed

// The reads RetryLambda makes on the store (datastore's DataStoreImpl, here SuspendWorker).

/**
 * readDataOrHandleCorruption(hasWriteFileLock): the data read, as a Data state whose version is the
 * coordinator's when the write lock is held, else the cached state's.
 */
suspend fun SuspendWorker.load(hasWriteFileLock: Boolean): RetryState {
    val data = readState(hasWriteFileLock).data
    val version = if (hasWriteFileLock) versionTracker().currentVersion() else cache.current().version
    return RetryState(data?.hashCode() ?: 0, version, data)
}

/** The coordinator, whose counter is the data version. */
fun SuspendWorker.guard(): SuspendWorker.VersionTracker = versionTracker()

fun SuspendWorker.VersionTracker.getCounter(): Int = currentVersion()

/** The storage connection, made on first use; no storage is behind this store, so it is the store. */
val SuspendWorker.retryPolicy: Lazy<SuspendWorker> get() = lazyOf(this)

/** readScope(block): runs block with the read scope. */
suspend fun SuspendWorker.run(block: Delayer): Any? = block.run(this)
