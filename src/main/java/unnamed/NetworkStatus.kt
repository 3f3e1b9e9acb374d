package unnamed

/**
 * A network as NetworkMonitor sees it: a state code (4 for the first reading), the latency when
 * measured, and whether it reaches the internet and is not metered.
 */
data class NetworkStatus(
    val state: Int,
    val latencyMs: Long,
    val hasInternet: Boolean,
    val notMetered: Boolean,
)
