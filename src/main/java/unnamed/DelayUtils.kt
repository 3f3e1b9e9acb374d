/*
 * Unrelated helpers, each exposed to Java as a static method through @JvmStatic; the object keeps
 * no state.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import kotlinx.coroutines.delay

/**
 * Small helpers called from both Java and Kotlin. An object rather than a Java class because
 * wait is a suspend call from Kotlin, which a Java static cannot be.
 */
object DelayUtils {
    /** Suspends for ms milliseconds, or throws CancellationException if the job is cancelled. */
    @JvmStatic
    suspend fun wait(ms: Long) {
        // A zero or negative ms returns at once without suspending.
        delay(ms)
    }

    /** The application-wide AudioManager, so no activity context is kept alive. */
    @JvmStatic
    fun getAudioManager(context: Context): AudioManager =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Closes c after a block ends. A close failure after a block failure is kept as suppressed on
     * cause, so the block's own error is the one rethrown.
     */
    @JvmStatic
    fun closeFinally(c: AutoCloseable?, cause: Throwable?) {
        // There are three cases. With no closeable, nothing happens. After a normal end, c is
        // closed and any close failure propagates. After a failed end, c is closed and a close
        // failure is swallowed into cause, so the caller rethrows cause itself.
        when {
            c == null -> {}
            cause == null -> c.close()
            else -> try {
                c.close()
            } catch (closeError: Throwable) {
                cause.addSuppressed(closeError)
            }
        }
    }

    /** kotlin's isWhitespace: also true for Unicode spaces that Character.isWhitespace rejects. */
    @JvmStatic
    fun isWhitespace(c: Char): Boolean = c.isWhitespace()
}
