package unnamed

import android.database.sqlite.SQLiteDatabase

/** Runs transactions and connection-scoped blocks against [database]. */
internal class DatabaseTransactionRunner(val database: Database) :
    SuspendCollector,
    SourceProvider {
    override suspend fun collect(
        c: TransactionMode,
        jh: Delayer,
    ): Any? {
        return performTransaction(c, jh)
    }

    override suspend fun withConnection(s: String, vg: ConnectionBlock): Any? {
        val dz: DplusxService = database.openConnection(s)
        // The connection is closed on both paths. On failure the exception is passed to
        // closeFinally before being rethrown.
        val o = try {
            vg.invoke(dz)
        } catch (e: Throwable) {
            try {
                throw e
            } finally {
                DelayUtils.closeFinally(dz, e)
            }
        }
        DelayUtils.closeFinally(dz, null)
        return o
    }

    override fun provide(): DatabaseHandle {
        return database
    }

    override suspend fun emit(): Boolean {
        return database.db.inTransaction()
    }

    /** Begins a transaction of mode [c], runs [jh] inside it and commits unless [jh] throws. */
    suspend fun performTransaction(
        c: TransactionMode,
        jh: Delayer,
    ): Any? {
        val n = database.db
        n.inTransaction()

        when (c) {
            TransactionMode.DEFERRED -> {
                // Deferred transactions are only reachable through the hidden SQLiteSession API.
                val j: SQLiteDatabase = n.delegate
                val beginMethod = TransactionHelper.beginTransactionMethod
                if (beginMethod.value != null) {
                    val sessionMethod = TransactionHelper.getThreadSessionMethod
                    if (sessionMethod.value != null) {
                        val value = beginMethod.value!!
                        val value2 = sessionMethod.value!!
                        val value3 = checkNotNull(value2.invoke(j))
                        value.invoke(value3, 0, null, 0, null)
                    } else {
                        n.beginTransaction()
                    }
                } else {
                    n.beginTransaction()
                }
            }
            TransactionMode.IMMEDIATE -> {
                // IMMEDIATE maps to a non-exclusive begin.
                n.beginTransactionNonExclusive()
            }
            TransactionMode.EXCLUSIVE -> {
                n.beginTransaction()
            }
        }

        try {
            val hf = TransactionScopeImpl(1, this)
            val o: Any? = jh.invoke(hf)
            // This is reached only when the block returns. If it throws, endTransaction rolls
            // back.
            n.setTransactionSuccessful()
            return o
        }

        finally {
            // Always runs, so the transaction is ended whether it is committed or rolled back.
            n.endTransaction()
            n.inTransaction()
        }
    }
}
