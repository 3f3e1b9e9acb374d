/*
 * One-method callback; an implementer receives each new status value as it is delivered.
 */
package unnamed

/** Hears of NetworkMonitor's status changes, as its network callback sees them. */
interface ConnectionListener {
    fun onNetworkChanged(status: NetworkStatus)
}
