/*
 * Seeds a state flow with the device's current network status when built, then exposes that flow
 * for collection and as a short status string. The init block asks the connectivity service for
 * the active network and its capabilities. With no service or no active network, it records both
 * flags as false. The flow stored in state and in stateFlow is one object, and the callback
 * receives this monitor only after every other field is set.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow

class NetworkMonitor(
    context: Context,
    val listener: ConnectionListener
) {
    val context: Context = context.applicationContext ?: context
    val connectivityManager: ConnectivityManager? =
        context.getSystemService(ConnectivityManager::class.java)

    var activeNetwork: Network? = null
    var lastNetwork: Network? = null

    @Volatile
    var lastChangeTime = 0L

    var registered = false

    val state: MutableStateFlow<NetworkStatus>

    init {
        val manager = connectivityManager
        val network = manager?.activeNetwork
        val status = if (manager != null && network != null) {
            val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(network)
            activeNetwork = network
            // 12: internet capability, 11: not metered
            NetworkStatus(
                state = 4,
                latencyMs = 0,
                hasInternet = networkCapabilities != null && networkCapabilities.hasCapability(12),
                notMetered = networkCapabilities != null && networkCapabilities.hasCapability(11)
            )
        } else {
            NetworkStatus(
                state = 4,
                latencyMs = 0,
                hasInternet = false,
                notMetered = false
            )
        }
        state = MutableStateFlow(status)
    }

    /**
     * Declared after the init block so that state is already assigned when this initializer runs.
     */
    val stateFlow: MutableStateFlow<NetworkStatus> = state

    val callback = NetworkCallback(
        lastChange = 1,
        monitor = this@NetworkMonitor
    )

    suspend fun collectState() {
        stateFlow.collect(StateCollector(2, null, 1))
    }

    fun getConnectionStatus(): String {
        val currentStatus = state.value

        return when {
            // Missing internet is checked before metering, so a network lacking both reports
            // "lost".
            !currentStatus.hasInternet -> "lost"
            !currentStatus.notMetered -> "metered"
            else -> "ok"
        }

    }
}
