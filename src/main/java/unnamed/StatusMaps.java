/*
 * create builds a three-entry map through MapBuilder.of with QueryParam pairs. Only code 0 maps to
 * "success", so every nonzero installer code and every negative plugin code reads as "failure".
 */
package unnamed;

import java.util.Map;

/**
 * The app-update channel's outcome maps: "status" is "success" for PackageInstaller's
 * STATUS_SUCCESS (0) and "failure" otherwise (finishTask keeps the usu_app_update prefs only on
 * "success"), "code" the number (PackageInstaller's STATUS_* codes and the plugin's own negative
 * ones: -101 busy, -102 no path, -103 detached) and "message" its text.
 */
public final class StatusMaps {
    private StatusMaps() {
    }

    public static Map create(int code, String message) {
        return MapBuilder.of(new QueryParam("status", code == 0 ? "success" : "failure"),
                new QueryParam("code", code), new QueryParam("message", message));
    }
}
