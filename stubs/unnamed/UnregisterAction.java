// Stands in for the unregister action of work-runtime's SharedNetworkCallback (kind 9): the request
// is dropped, and the shared callback goes once no request is left.
package unnamed;

import android.net.ConnectivityManager;

import androidx.work.Logger;

import kotlin.Unit;

public final class UnregisterAction implements DisposeAction {
    public final LambdaCallback callback;
    public final int kind;
    public final ConnectivityManager manager;

    public UnregisterAction(LambdaCallback callback, int kind, ConnectivityManager manager) {
        this.callback = callback;
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public Unit invoke() {
        synchronized (SharedNetworkCallback.lock) {
            SharedNetworkCallback.requests.remove(callback);
            if (SharedNetworkCallback.requests.isEmpty()) {
                Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister shared callback");
                manager.unregisterNetworkCallback(SharedNetworkCallback.INSTANCE);
                // The next registration starts without a stale report.
                SharedNetworkCallback.capabilitiesReceived = false;
                SharedNetworkCallback.lastCapabilities = null;
                SharedNetworkCallback.lastBlocked = null;
            }
        }
        return Unit.INSTANCE;
    }
}
