/*
 * A single static call that returns the system's exit records for a package.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

/**
 * The API 30 exit-record query, kept apart so older devices never load ApplicationExitInfo.
 * ApiCompat.getHistoricalExitReasons asks the same with a null (own) package and no types.
 */
public final class ExitReasonsApi {
    private ExitReasonsApi() {
    }

    /** Every record the system keeps for the package, newest first. */
    public static List<ApplicationExitInfo> historicalExitReasons(ActivityManager manager, String packageName) {
        // A pid of 0 asks for every process of the package, and a maxNum of 0 for every record
        // kept. The call needs API 30.
        return manager.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
