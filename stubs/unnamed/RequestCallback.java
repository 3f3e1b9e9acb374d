// Stands in for work-runtime's IndividualNetworkCallback (before API 30): registered for one
// request, so any capabilities it hears of satisfy it, and a lost network does not.
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintsState;

public final class RequestCallback extends ConnectivityManager.NetworkCallback {
    public final LambdaCallback onState;

    public RequestCallback(LambdaCallback onState) {
        this.onState = onState;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onCapabilitiesChanged callback");
        onState.invoke(ConstraintsState.ConstraintsMet.INSTANCE);
    }

    @Override
    public void onLost(Network network) {
        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onLost callback");
        onState.invoke(new ConstraintsState.ConstraintsNotMet(7));
    }
}
