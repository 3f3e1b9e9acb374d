package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The "install" call's work, on the plugin's single-thread executor: the APK is written into a
 * PackageInstaller session and committed, and InstallReceiver gets the outcome. The plugin's
 * fields are only touched on the main thread.
 */
public final class InstallJob implements Runnable {
    public final Context context;
    public final AppUpdatePlugin plugin;
    public final File file;
    /** The "install" callers wait on this task; it is finished once, with the outcome. */
    public final IntentLauncher download;
    public final int kind;

    public InstallJob(Context context, AppUpdatePlugin plugin, File file, IntentLauncher download, int kind) {
        this.context = context;
        this.plugin = plugin;
        this.file = file;
        this.download = download;
        this.kind = kind;
    }

    @Override
    public void run() {
        PackageInstaller installer = this.context.getPackageManager().getPackageInstaller();
        // Starts at -1 and stays -1 if createSession throws; the catch passes it to abandonSession
        // either way.
        int sessionId = -1;
        // Stays null until the receiver exists; the catch relies on that to choose between
        // cancelling the install task and finishing the download task.
        IntentLauncher install = null;
        try {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Declaring the total size lets the installer check for free space before any bytes
            // are written.
            params.setSize(this.file.length());
            sessionId = installer.createSession(params);
            // Closing only releases this session handle; a committed session carries on without
            // it.
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(this.file);
                     OutputStream out = session.openWrite("update.apk", 0, this.file.length())) {
                    // The file is copied in 64 KiB chunks; read returns -1 at the end of the file,
                    // which ends the loop.
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // fsync forces the written bytes to storage before the stream closes and the
                    // session is committed.
                    session.fsync(out);
                }
                // Registered before the commit so the status broadcast always finds its receiver.
                InstallReceiver receiver = new InstallReceiver(this.plugin);
                install = new IntentLauncher(this.download, receiver);
                // The receiver needs its task to answer callers, and the task holds the receiver,
                // so this link can only be set once both exist.
                receiver.install = install;
                // The session id in the action keeps different sessions' broadcasts apart, so each
                // receiver sees only its own result.
                String action = this.context.getPackageName() + ".APP_UPDATE_STATUS." + sessionId;
                if (Build.VERSION.SDK_INT >= 33) {
                    // From API 33 an export flag can be given, and RECEIVER_NOT_EXPORTED keeps
                    // broadcasts from other apps out.
                    this.context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.context.registerReceiver(receiver, new IntentFilter(action));
                }
                // install is reassigned, so the lambda cannot capture it; this effectively final
                // copy is captured instead.
                IntentLauncher current = install;
                this.plugin.mainHandler.post(() -> this.plugin.installTask = current);
                // Mutable: the installer adds the status extras to this intent.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                Intent status = new Intent(action).setPackage(this.context.getPackageName());
                // FLAG_MUTABLE matters from API 31, where a mutability flag is required. The
                // session id serves as the request code, so the PendingIntents of different
                // sessions do not replace one another.
                session.commit(PendingIntent.getBroadcast(this.context, sessionId, status, flags).getIntentSender());
            }
        } catch (Throwable th) {
            // Runs for any throwable, including one thrown after the commit.
            AppUpdatePlugin.abandonSession(installer, sessionId);
            // String.valueOf turns a null message into the text "null" rather than throwing.
            Map failure = StatusMaps.create(PackageInstaller.STATUS_FAILURE, String.valueOf(th.getMessage()));
            IntentLauncher failed = install;
            // Once the install task exists, cancelling it also unregisters its receiver.
            this.plugin.mainHandler.post(() -> {
                if (failed != null) {
                    this.plugin.cancelTask(failed, failure);
                } else {
                    this.plugin.finishTask(this.download, failure);
                }
            });
        }
    }
}
