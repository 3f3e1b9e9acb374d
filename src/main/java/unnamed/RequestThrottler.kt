package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestThrottler(
    val scope: CoroutineScope,
    val countProvider: Supplier<Int>,
    val sender: IntSender,
) {
    /**
     * Starts far in the past so the first runLoop finds a negative wait and sends without delay.
     */
    val clock: Clock = SystemClock(22)

    @Volatile
    var lastRunTime: Long = -4611686018427387904L

    val scheduled = AtomicBoolean(false)

    // Sends at most 99; failures other than cancellation are swallowed.
    private suspend fun trySend(count: Int): Boolean {
        return try {
            sender.send(minOf(count, 99))
            true
        } catch (e: CancellationException) {
            // Rethrown so cancelling the scope stops the loop instead of counting as a failed
            // send.
            throw e
        } catch (e: Exception) {
            false
        }
    }

    // Waits out the rest of the minute since the last send, then sends once a minute
    // for as long as the provider reports a positive count.
    suspend fun runLoop() {
        val elapsed = clock.now() - lastRunTime
        val wait = 60_000L - elapsed
        if (wait > 0) delay(wait)

        val count = countProvider.get()
        if (count <= 0) return

        // Set before sending, so the next wait is measured from the attempt, whether or not it
        // succeeds.
        lastRunTime = clock.now()
        trySend(count)

        while (true) {
            delay(60_000L)
            val count = countProvider.get()
            if (count <= 0) break
            lastRunTime = clock.now()
            trySend(count)
        }
    }

    fun schedule(count: Int) {
        if (count <= 0) return
        // Only the caller that flips the flag launches, so concurrent calls start one loop; the
        // flag drops when the loop ends, so a later call starts a new one.
        if (scheduled.compareAndSet(false, true)) {
            scope.launch { try { runLoop() } finally { scheduled.set(false) } }
        }
    }
}
