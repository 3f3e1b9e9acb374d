// Stands in for the log tag of work-runtime's NetworkRequestConstraintController.
package unnamed;

import androidx.work.Logger;

public final class NetworkConstraintLog {
    public static final String TAG = Logger.tagWithPrefix("NetworkRequestConstraintController");

    private NetworkConstraintLog() {
    }
}
