/*
 * take is the only entry point. Each read charges the shared Pace and its label's Pace, then
 * sleeps once for the longer of the two waits, so the stricter cap governs. A label's Pace is
 * created on its first use, and the ConcurrentHashMap keeps it from then on.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds reads to the speed caps, in bytes per second (0: none): one cap for all transfers together
 * and one per label (a job). Each cap keeps its own pace: the bytes read push it on by bytes/cap,
 * and a read that finds it ahead of now sleeps the difference on its reading thread; an idle cap
 * keeps a quarter second of credit.
 */
class SpeedLimiter(private val globalCap: () -> Long, private val labelCap: (String) -> Long) {
    private val global = Pace()
    private val labels = ConcurrentHashMap<String, Pace>()

    /** bytes were read under label: sleeps while a cap is exceeded. */
    fun take(label: String, bytes: Int) {
        val wait = maxOf(global.charge(bytes, globalCap()), labels.getOrPut(label) { Pace() }.charge(bytes, labelCap(label)))
        // Splits nanoseconds into whole milliseconds and the remaining 0 to 999,999 nanoseconds,
        // the form Thread.sleep accepts.
        if (wait > 0L) Thread.sleep(wait / 1_000_000L, (wait % 1_000_000L).toInt())
    }

    private class Pace {
        private var next = 0L

        /** Nanoseconds to wait so that bytes keep within cap. */
        @Synchronized
        fun charge(bytes: Int, cap: Long): Long {
            // A negative cap is also treated as no cap, and next stays as it was.
            if (cap <= 0L) return 0L
            val now = System.nanoTime()
            // Limits how far an idle Pace lags behind: after a long pause, start is at most 250 ms
            // behind now, so about that much can be read without sleeping.
            val start = maxOf(next, now - CREDIT_NS)
            // Example: a cap of 1,000,000 B/s and 65,536 bytes moves next on by 65,536 × 10^9 /
            // 10^6 = 65,536,000 ns, about 65.5 ms. The product is computed in Long.
            next = start + bytes * 1_000_000_000L / cap
            return next - now
        }
    }

    private companion object {
        const val CREDIT_NS = 250_000_000L
    }
}
