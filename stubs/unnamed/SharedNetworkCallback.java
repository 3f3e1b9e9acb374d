// Stands in for work-runtime's SharedNetworkCallback (API 30 and up): one default-network callback
// serves every tracked request. A request is met while the network is not blocked and satisfies it.
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintsState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SharedNetworkCallback extends ConnectivityManager.NetworkCallback {
    public static final SharedNetworkCallback INSTANCE = new SharedNetworkCallback();
    public static final Object lock = new Object();
    /** Each tracking callback with the request it waits for; guarded by lock. */
    public static final Map<LambdaCallback, NetworkRequest> requests = new LinkedHashMap<>();
    /** The last report of the default network, kept for requests added later; guarded by lock. */
    public static boolean capabilitiesReceived;
    public static NetworkCapabilities lastCapabilities;
    public static Boolean lastBlocked;

    private SharedNetworkCallback() {
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onCapabilitiesChanged callback");
        synchronized (lock) {
            capabilitiesReceived = true;
            lastCapabilities = capabilities;
        }
        report();
    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean blocked) {
        synchronized (lock) {
            lastBlocked = blocked;
        }
        report();
    }

    @Override
    public void onLost(Network network) {
        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onLost callback");
        List<LambdaCallback> callbacks;
        synchronized (lock) {
            capabilitiesReceived = false;
            lastCapabilities = null;
            callbacks = new ArrayList<>(requests.keySet());
        }
        for (LambdaCallback callback : callbacks) {
            callback.invoke(new ConstraintsState.ConstraintsNotMet(7));
        }
    }

    /** Reports to every request once both the capabilities and the blocked status are known. */
    private static void report() {
        List<Map.Entry<LambdaCallback, NetworkRequest>> entries;
        NetworkCapabilities capabilities;
        boolean blocked;
        synchronized (lock) {
            if (!capabilitiesReceived || lastBlocked == null) {
                return;
            }
            capabilities = lastCapabilities;
            blocked = lastBlocked;
            entries = new ArrayList<>(requests.entrySet());
        }
        for (Map.Entry<LambdaCallback, NetworkRequest> entry : entries) {
            entry.getKey().invoke(!blocked && entry.getValue().canBeSatisfiedBy(capabilities)
                    ? ConstraintsState.ConstraintsMet.INSTANCE : new ConstraintsState.ConstraintsNotMet(7));
        }
    }
}
