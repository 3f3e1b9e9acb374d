/*
 * Looks up two hidden platform methods by reflection, each at most once: lazy's default
 * synchronized mode caches the first result, null included, for all threads.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method

/**
 * The hidden framework methods a DEFERRED begin needs (SQLiteDatabase.getThreadSession and
 * SQLiteSession.beginTransaction); each is null where the platform does not offer it, and the
 * runner then falls back to a plain begin.
 */
object TransactionHelper {
    val beginTransactionMethod: Lazy<Method?> = lazy {
        try {
            // The session's beginTransaction is looked up on getThreadSession's return type, so it
            // resolves only after that lookup and is null whenever that one is.
            getThreadSessionMethod.value?.returnType?.getDeclaredMethod(
                "beginTransaction",
                Int::class.javaPrimitiveType,
                SQLiteTransactionListener::class.java,
                Int::class.javaPrimitiveType,
                CancellationSignal::class.java,
            )?.also { it.isAccessible = true }
        } catch (e: Throwable) {
            // Catching Throwable maps every lookup failure, a missing method, refused access or an
            // error, to null.
            null
        }
    }

    val getThreadSessionMethod: Lazy<Method?> = lazy {
        try {
            SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                .also { it.isAccessible = true }
        } catch (e: Throwable) {
            null
        }
    }
}
