package unnamed;

import java.util.Map;

/**
 * The app-update channel's outcome maps: a status (PackageInstaller's STATUS_* codes, 0 for
 * success, and the plugin's own negative codes: -101 busy, -102 no path, -103 detached) and its
 * message.
 */
public final class StatusMaps {
    private StatusMaps() {
    }

    public static Map create(int status, String message) {
        return MapBuilder.of(new QueryParam("status", status), new QueryParam("message", message));
    }
}
