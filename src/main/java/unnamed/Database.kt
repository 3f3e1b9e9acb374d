/*
 * Wraps one SQLiteDatabase. Database is the handle whose db field exposes the transaction calls,
 * and FrameworkConnection forwards each call straight to the framework database without adding any
 * state.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

/** The database handle a DatabaseTransactionRunner works on: one framework database. */
class Database(delegate: SQLiteDatabase) : DatabaseHandle() {
    val db = FrameworkConnection(delegate)

    /** Compiles [sql] on the database; the caller closes the statement. */
    fun openConnection(sql: String): SQLiteStatement = db.delegate.compileStatement(sql)
}

/** The transaction calls the runner makes, handed on to the framework database [delegate]. */
class FrameworkConnection(val delegate: SQLiteDatabase) {
    fun inTransaction(): Boolean = delegate.inTransaction()

    fun beginTransaction() = delegate.beginTransaction()

    /**
     * Unlike beginTransaction, which takes an exclusive lock, this lets readers on other
     * connections continue while the transaction is open in write-ahead-logging mode.
     */
    fun beginTransactionNonExclusive() = delegate.beginTransactionNonExclusive()

    fun setTransactionSuccessful() = delegate.setTransactionSuccessful()

    fun endTransaction() = delegate.endTransaction()
}
