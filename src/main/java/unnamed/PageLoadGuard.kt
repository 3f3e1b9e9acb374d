/*
 * Serializes page loads with a coroutine Mutex. withLock waits for the lock, while runIfFree never
 * waits and tells the Delayer whether it got the lock.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Mutex

class PageLoadGuard(name: String) {

    val mutex = Mutex()
    val counter = Counters(9)
    val guard = ChainedFlow(kind = 1, source = GuardSource(2, null))

    /**
     * Throws ClassCastException if the counter's value is not an AtomicInteger.
     */
    fun getCounter(): Int? = (counter.value as AtomicInteger).get()

    suspend fun <T> withLock(block: suspend () -> T): T {
        mutex.lock()
        try {
            return block()
        } finally {
            mutex.unlock(null)
        }
    }

    suspend fun runIfFree(delayer: Delayer): Any? {
        val locked = mutex.tryLock()
        return try {
            delayer.run(locked)
        } finally {
            // The lock is released only when this call took it, so a mutex held by someone else is
            // left alone.
            if (locked) mutex.unlock(null)
        }
    }
}
