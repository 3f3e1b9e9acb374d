package unnamed;

import android.content.Context;
import android.os.PersistableBundle;

/**
 * Starts the background host, the UidtService job, at once.
 */
public final class HostServiceLauncher {
    private HostServiceLauncher() {
    }

    /** True when the job was scheduled; a pending host job is replaced. */
    public static boolean start(Context context, PersistableBundle options, boolean userInitiated) {
        return JobScheduling.schedule(context, options, userInitiated, 0L);
    }
}
