package unnamed;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

/**
 * Gets PackageInstaller's status for the committed update session (on the main thread) and
 * answers the "install" callers through the plugin.
 */
public final class InstallReceiver extends BroadcastReceiver {
    public final AppUpdatePlugin plugin;
    /** The install task this receiver belongs to; set by InstallJob before the commit. */
    public IntentLauncher install;

    public InstallReceiver(AppUpdatePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that lacks a status extra is treated as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm == null) {
                this.plugin.cancelTask(this.install, StatusMaps.create(PackageInstaller.STATUS_FAILURE, "no installer ui"));
                return;
            }
            ActivityBinding binding = this.plugin.activityBinding;
            // With no binding there is no activity, and the intent is parked.
            HostActivity activity = binding != null ? (HostActivity) ((ActivityBindingImpl) binding).activity : null;
            if (activity == null) {
                // The confirmation screen needs an activity: the next attach starts it.
                this.plugin.pendingIntent = confirm;
                return;
            }
            try {
                // Starting the screen leaves the task open; a later broadcast carrying a final
                // status ends it.
                activity.startActivity(confirm);
            } catch (ActivityNotFoundException e) {
                this.plugin.cancelTask(this.install, StatusMaps.create(PackageInstaller.STATUS_FAILURE, "no installer ui"));
            }
            return;
        }
        // Every other status is final: STATUS_SUCCESS (0) or a failure code.
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        // Success and failure both go through cancelTask; only the status code in the map differs,
        // and a missing message is sent as an empty string.
        this.plugin.cancelTask(this.install, StatusMaps.create(status, message != null ? message : ""));
    }
}
