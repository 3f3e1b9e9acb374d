package unnamed

import kotlinx.coroutines.delay

/**
 * Coordinator kind 25, the per-host transfer throttle, as StatsRegistry waits on it: a paused host
 * first waits out its pause, then the fetch queues for one of the host's permits (synthetic
 * fetches go first).
 */
suspend fun Coordinator.waitForSlot(host: String, label: String, synthetic: Boolean): Permit {
    val until = pausedHosts[host]
    if (until != null) {
        val wait = until - System.currentTimeMillis()
        // A pause still in the future is slept out once. An expired pause is removed only if it
        // still holds the same deadline, so a newer pause set in the meantime survives.
        if (wait > 0L) delay(wait) else pausedHosts.remove(host, until)
    }
    return awaitPermit(host, label, synthetic) as Permit
}
