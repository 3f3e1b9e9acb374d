// Stands in for work-runtime's NetworkRequestConstraintController, whose ConnectivityManager the
// served class keeps private; CoroutineBlock case 10 (track) registers its callbacks there.
package unnamed;

import android.net.ConnectivityManager;

public final class NetworkConstraintController {
    public final ConnectivityManager connectivityManager;

    public NetworkConstraintController(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
