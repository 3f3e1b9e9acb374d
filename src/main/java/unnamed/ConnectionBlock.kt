/*
 * Suspending callback type: the caller passes a compiled statement and gets back any result,
 * possibly null.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

/** A block run with one compiled statement (SourceProvider.withConnection closes it afterwards). */
fun interface ConnectionBlock {
    suspend fun invoke(statement: SQLiteStatement): Any?
}
