/*
 * Runs database work for the collector and source-provider interfaces over one Database. collect
 * hands off to performTransaction, which starts a transaction of the requested mode, runs the
 * block with a new scope tied to this runner, and commits only if the block returns.
 * withConnection runs a block on one prepared statement; provide returns the database and emit
 * reports whether its db is inside a transaction.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

/** Runs transactions and connection-scoped blocks against [database]. */
internal class DatabaseTransactionRunner(val database: Database) :
    SuspendCollector,
    SourceProvider {
    override suspend fun collect(
        mode: TransactionMode,
        block: Delayer,
    ): Any? {
        return performTransaction(mode, block)
    }

    override suspend fun withConnection(sql: String, block: ConnectionBlock): Any? {
        // Opens a statement for sql and closes it on both paths: the throwing path hands the
        // throwable to closeFinally and then rethrows it unchanged, and the normal path closes
        // with null.
        val statement: SQLiteStatement = database.openConnection(sql)
        val result = try {
            block.invoke(statement)
        } catch (e: Throwable) {
            try {
                throw e
            } finally {
                DelayUtils.closeFinally(statement, e)
            }
        }
        DelayUtils.closeFinally(statement, null)
        return result
    }

    override fun provide(): DatabaseHandle {
        return database
    }

    override suspend fun emit(): Boolean {
        return database.db.inTransaction()
    }

    /** Begins a transaction of mode [mode], runs [block] inside it and commits unless [block] throws. */
    suspend fun performTransaction(
        mode: TransactionMode,
        block: Delayer,
    ): Any? {
        val db = database.db

        when (mode) {
            TransactionMode.DEFERRED -> {
                // Deferred transactions are only reachable through the hidden SQLiteSession API.
                val delegate: SQLiteDatabase = db.delegate
                val beginMethod = TransactionHelper.beginTransactionMethod
                // Both reflected methods must be present; if either is null the code falls back to
                // db.beginTransaction, which on Android starts an exclusive transaction.
                if (beginMethod.value != null) {
                    val sessionMethod = TransactionHelper.getThreadSessionMethod
                    if (sessionMethod.value != null) {
                        val value = beginMethod.value!!
                        val value2 = sessionMethod.value!!
                        val value3 = checkNotNull(value2.invoke(delegate))
                        value.invoke(value3, 0, null, 0, null)
                    } else {
                        db.beginTransaction()
                    }
                } else {
                    db.beginTransaction()
                }
            }
            TransactionMode.IMMEDIATE -> {
                // On Android this starts an IMMEDIATE transaction, while beginTransaction starts
                // an EXCLUSIVE one.
                db.beginTransactionNonExclusive()
            }
            TransactionMode.EXCLUSIVE -> {
                db.beginTransaction()
            }
        }

        // The begin call sits outside the try, so a failed begin never reaches endTransaction;
        // once begun, endTransaction always runs and rolls back unless setTransactionSuccessful
        // was reached.
        try {
            val scope = TransactionScopeImpl(1, this)
            val result: Any? = block.invoke(scope)
            db.setTransactionSuccessful()
            return result
        }

        finally {
            db.endTransaction()
        }
    }
}
