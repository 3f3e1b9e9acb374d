/*
 * Declares access to a pooled connection's raw connection, plus a suspend helper that wraps a
 * transaction block as a Delayer and hands it to SuspendCollector.collect.
 */
package unnamed

/** Newer Room's RawConnectionAccessor: the connection a pooled connection wraps. */
interface RawConnectionHolder {
    fun rawConnection(): Any?
}

/** Newer Room's Transactor.withTransaction: block runs inside a transaction of the given mode. */
suspend fun SuspendCollector.runTransaction(mode: TransactionMode, block: suspend (Any?) -> Any?): Any? =
    collect(mode, object : Delayer { override suspend fun invoke(p1: Any?): Any? = block(p1) })
