// Stands in for the unregister action of work-runtime's IndividualNetworkCallback (kind 2): the
// callback is unregistered only if registering it succeeded.
package unnamed;

import android.net.ConnectivityManager;

import androidx.work.Logger;

import kotlin.Unit;

public final class CallbackCleanup implements DisposeAction {
    public final BooleanRef registered;
    public final ConnectivityManager manager;
    public final RequestCallback callback;
    public final int kind;

    public CallbackCleanup(BooleanRef registered, ConnectivityManager manager, RequestCallback callback, int kind) {
        this.registered = registered;
        this.manager = manager;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (registered.value) {
            Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister callback");
            manager.unregisterNetworkCallback(callback);
        }
        return Unit.INSTANCE;
    }
}
