/*
 * Turns default-network callbacks into NetworkStatus values on the monitor, tracking the current
 * and previous network and telling the listener only when the status changes.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * The default-network callback of NetworkMonitor: each change becomes the monitor's status (state
 * lastChange), with the time of the change, and goes to its listener.
 */
class NetworkCallback(
    private val lastChange: Int,
    private val monitor: NetworkMonitor,
) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        monitor.lastNetwork = monitor.activeNetwork
        monitor.activeNetwork = network
        // Latency is always 0 here; capability 12 fills hasInternet and 11 fills notMetered, by
        // argument position.
        update(NetworkStatus(lastChange, 0, caps.hasCapability(12), caps.hasCapability(11)))
    }

    override fun onLost(network: Network) {
        // Another default network may already have taken over.
        if (monitor.activeNetwork != null && monitor.activeNetwork != network) return
        monitor.lastNetwork = network
        monitor.activeNetwork = null
        update(NetworkStatus(lastChange, 0, false, false))
    }

    private fun update(status: NetworkStatus) {
        // Data-class equality drops repeats, so lastChangeTime and the listener move only on a
        // real change of status.
        if (monitor.state.value == status) return
        monitor.lastChangeTime = System.currentTimeMillis()
        monitor.state.value = status
        monitor.listener.onNetworkChanged(status)
    }
}
