/*
 * Holds two unrelated static helpers, a network check and a builder for failure details, plus a
 * kind field that tells the instances apart.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Companion objects merged by R8 into one class with a kind: NetworkSyncer's (kind 2) and
 * EngineStatsJson's (kind 19). Their functions are the statics below.
 */
public final class Sanitizer {
    /** "px" rides inside a job's error JSON, so it is kept short. */
    private static final int PX_LIMIT = 400;

    public final int kind;

    public Sanitizer(int kind) {
        this.kind = kind;
    }

    /**
     * NetworkSyncer's: true while some network with internet is up. A wifi-only engine stopped for
     * connectivity then waits for wifi, not for any network.
     */
    public static boolean hasInternet(Context context, AppContainer app) {
        // Only the active network is checked. Each step yields null when the service, the network
        // or its capabilities are missing, and a null ends in false.
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager != null ? manager.getActiveNetwork() : null;
        NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
        // Only NET_CAPABILITY_INTERNET is required, not VALIDATED, so a network that declares
        // internet before it has been validated still counts.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * EngineStatsJson's: the "px" detail of a failed job, the stats event for what and code. Without
     * stats only the base keys are written; extra and defaults are unused.
     */
    public static JSONObject failureStats(String code, EngineStatsJson stats, String what, Object extra, int defaults) throws JSONException {
        // A passed stats object is itself changed: what is always overwritten, and code is filled
        // in only when it was empty, so an existing code wins.
        EngineStatsJson event = stats != null ? stats : new EngineStatsJson();
        event.what = what;
        if (event.code.length() == 0) {
            event.code = code;
        }
        return event.toJson(PX_LIMIT, stats != null ? EngineStatsJson.FULL_KEYS : EngineStatsJson.BASE_KEYS);
    }
}
