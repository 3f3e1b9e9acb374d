/*
 * Answers Flutter calls that report free space, inspect an APK, hash this app's signing
 * certificates, check or request the permission to install packages, and start an install.
 * Inspection, certificate hashing and installs run as jobs on one single-thread executor, so they
 * run one at a time in the order they are submitted. An install is tracked by downloadTask, whose
 * state list collects every result waiting on the same path, and finishTask answers all of them
 * with one status map. A later install stage is kept in installTask, whose payload is the download
 * task it belongs to, so cancelTask clears the stage and then finishes that task. A settings
 * request parks its result in pendingInstallResult until onActivityResult sees code 7311.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Result;
import kotlin.Unit;

/** Plugin behind the "usu/app_update" channel: install permission, free space, APK inspection and install. */
public final class AppUpdatePlugin
        implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, ActivityResultListener {

    /**
     * Request code for the unknown-sources settings screen; onActivityResult passes on every other
     * code.
     */
    private static final int REQ_INSTALL_SOURCES = 7311;

    /**
     * Set on engine attach and cleared on detach; while it is null, onMethodCall answers every
     * call with the "no_context" error.
     */
    public Context context;
    public ActivityBinding activityBinding;
    public MethodChannel channel;
    /**
     * Current install stage; its state is the registered InstallReceiver and its payload is the
     * owning download task. While it is non-null, an install for a new path is answered -101
     * "busy".
     */
    public IntentLauncher installTask;
    /**
     * Payload is the path being installed and state is the list of channel results waiting for it.
     */
    public IntentLauncher downloadTask;
    /**
     * At most one settings request waits at a time; a second openInstallSourceSettings call gets
     * false while this is set.
     */
    public ResultWrapper pendingInstallResult;
    /**
     * Intent waiting for an activity; onAttachedToActivity launches and clears it, and cancelTask
     * drops it.
     */
    public Intent pendingIntent;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so a long install delays later inspect and selfCertSha256 replies.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.context = binding.applicationContext;
        MethodChannel ch = new MethodChannel(binding.binaryMessenger, "usu/app_update");
        ch.setMethodCallHandler(this);
        this.channel = ch;
    }

    /**
     * Answers all in-flight work before dropping state: the install stage and the download task
     * both get status -103 "detached", and a waiting settings request gets false. cancelTask runs
     * first and finishes the download task named in the stage's payload, which clears downloadTask
     * when it is the same task, so the second check only catches a download that has no stage.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel ch = this.channel;
        if (ch != null) {
            ch.setMethodCallHandler(null);
        }
        this.channel = null;
        IntentLauncher install = this.installTask;
        if (install != null) {
            cancelTask(install, StatusMaps.create(-103, "detached"));
        }
        IntentLauncher download = this.downloadTask;
        if (download != null) {
            finishTask(download, StatusMaps.create(-103, "detached"));
        }
        ResultWrapper pendingInstall = this.pendingInstallResult;
        if (pendingInstall != null) {
            pendingInstall.success(Boolean.FALSE);
        }
        this.pendingInstallResult = null;
        this.context = null;
        // Queued jobs may still finish, but no new jobs are accepted, and with context null, later
        // calls are answered "no_context".
        this.executor.shutdown();
    }

    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
        this.activityBinding = binding;
        ActivityBindingImpl bindingImpl = (ActivityBindingImpl) binding;
        bindingImpl.addActivityResultListener(this);
        HostActivity hostActivity = (HostActivity) bindingImpl.activity;
        // Remove the notification with id 1005 if it is still shown.
        try {
            NotificationHelper notificationHelper = new NotificationHelper(hostActivity);
            notificationHelper.notificationManager.cancel(null, 1005);
        } catch (Throwable th) {
            ErrorLogger.recordFailure(th);
        }
        Intent pending = this.pendingIntent;
        if (pending != null) {
            // Cleared before launching so a later attach does not start it twice; it is put back
            // below if no activity resolves.
            this.pendingIntent = null;
            ActivityBinding activeBinding = this.activityBinding;
            HostActivity resolvedActivity = activeBinding != null ? (HostActivity) ((ActivityBindingImpl) activeBinding).activity : null;
            if (resolvedActivity != null) {
                try {
                    resolvedActivity.startActivity(pending);
                    return;
                } catch (ActivityNotFoundException e) {
                    IntentLauncher install = this.installTask;
                    if (install != null) {
                        cancelTask(install, StatusMaps.create(1, "no installer ui"));
                        return;
                    }
                    return;
                }
            }
            this.pendingIntent = pending;
        }
    }

    /**
     * Only the result listener is dropped; pendingInstallResult and pendingIntent are kept through
     * the configuration change.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        ActivityBinding binding = this.activityBinding;
        if (binding != null) {
            ((ActivityBindingImpl) binding).removeActivityResultListener(this);
        }
        this.activityBinding = null;
    }

    /**
     * Runs the full attach path, so the listener is registered again, the notification is cleared
     * again and a deferred intent is retried.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityBinding binding = this.activityBinding;
        if (binding != null) {
            ((ActivityBindingImpl) binding).removeActivityResultListener(this);
        }
        this.activityBinding = null;
    }

    /**
     * Each branch either answers at once or hands the result to a job or to a task's waiter list;
     * a null or unknown method name is answered notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result rawResult) {
        Context ctx = this.context;
        if (ctx == null) {
            ((ResultWrapper) rawResult).error("no_context", null, null);
            return;
        }
        String str = call.method;
        if (str != null) {
            switch (str) {
                case "freeBytes":
                    String path = (String) call.argument("path");
                    if (path == null) {
                        ((ResultWrapper) rawResult).success(null);
                        return;
                    }
                    File pathFile = new File(path);
                    // Walks up to the nearest existing ancestor, so a target that is not yet
                    // created still reports its volume's space; for example, for a file under a
                    // missing folder, StatFs runs on the folder's parent. If no ancestor exists,
                    // the answer is null.
                    while (pathFile != null && !pathFile.exists()) {
                        pathFile = pathFile.getParentFile();
                    }
                    Long freeBytes = null;
                    if (pathFile != null) {
                        Object freeBytesResult;
                        try {
                            freeBytesResult = new StatFs(pathFile.getPath()).getAvailableBytes();
                        } catch (Throwable th) {
                            freeBytesResult = ErrorLogger.createFailure(th);
                        }
                        // A StatFs exception is captured as a Result.Failure instead of being
                        // thrown, so the caller gets null rather than an error.
                        if (!(freeBytesResult instanceof Result.Failure)) {
                            freeBytes = (Long) freeBytesResult;
                        }
                    }
                    ((ResultWrapper) rawResult).success(freeBytes);
                    return;
                case "install":
                    String path2 = (String) call.argument("path");
                    if (path2 == null) {
                        ((ResultWrapper) rawResult).success(StatusMaps.create(-102, "no path"));
                        return;
                    }
                    IntentLauncher download = this.downloadTask;
                    if (download != null) {
                        // A second install for the same path joins the running task and later gets
                        // the same status map; a different path is refused.
                        if (((String) download.payload).equals(path2)) {
                            ((ArrayList) download.state).add(rawResult);
                            return;
                        } else {
                            ((ResultWrapper) rawResult).success(StatusMaps.create(-101, "busy"));
                            return;
                        }
                    }
                    if (this.installTask != null) {
                        ((ResultWrapper) rawResult).success(StatusMaps.create(-101, "busy"));
                        return;
                    }
                    File file = new File(path2);
                    // A missing path, a directory or an empty file is answered status 4 "no file"
                    // without starting any work.
                    if (!file.isFile() || file.length() <= 0) {
                        ((ResultWrapper) rawResult).success(StatusMaps.create(4, "no file"));
                        return;
                    }
                    IntentLauncher downloadTask = new IntentLauncher(path2);
                    ((ArrayList) downloadTask.state).add(rawResult);
                    // The task is published before the job is queued, so a repeat call for this
                    // path joins it instead of starting a second install.
                    this.downloadTask = downloadTask;
                    // Best effort; failures are ignored.
                    try {
                        TagRegistry registry = TagRegistry.instance;
                        Object tagged = registry != null
                                ? Integer.valueOf(registry.enabled ? TagSupport.applyTag(registry.target, "update") : 0)
                                : null;
                    } catch (Throwable th) {
                        ErrorLogger.recordFailure(th);
                    }
                    // The caller's result stays in the task's waiter list and is answered later
                    // through finishTask rather than here.
                    this.executor.execute(new InstallJob(ctx, this, file, downloadTask, 0));
                    return;
                case "inspect":
                    String path3 = (String) call.argument("path");
                    if (path3 == null) {
                        ((ResultWrapper) rawResult).success(null);
                        return;
                    } else {
                        // BackgroundTask does the inspection on the executor thread, and ReplyJob
                        // delivers its value to this result.
                        this.executor.execute(new ReplyJob(new BackgroundTask(this, ctx, path3), this, (ResultWrapper) rawResult, 0));
                        return;
                    }
                case "selfCertSha256":
                    this.executor.execute(new ReplyJob(new StorageValueLoader(this, ctx), this, (ResultWrapper) rawResult, 0));
                    return;
                case "canRequestPackageInstalls":
                    ((ResultWrapper) rawResult).success(Boolean.valueOf(ctx.getPackageManager().canRequestPackageInstalls()));
                    return;
                case "openInstallSourceSettings":
                    // If installs are already allowed, the answer is true without opening any
                    // screen.
                    if (ctx.getPackageManager().canRequestPackageInstalls()) {
                        ((ResultWrapper) rawResult).success(Boolean.TRUE);
                        return;
                    }
                    ActivityBinding activeBinding2 = this.activityBinding;
                    HostActivity activity = activeBinding2 != null ? (HostActivity) ((ActivityBindingImpl) activeBinding2).activity : null;
                    // Without an activity nothing can be launched, and while another request is
                    // waiting there is no free slot, so both cases answer false.
                    if (activity == null || this.pendingInstallResult != null) {
                        ((ResultWrapper) rawResult).success(Boolean.FALSE);
                        return;
                    }
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + ctx.getPackageName()));
                    try {
                        // The result is stored before launching, so onActivityResult can find it
                        // however soon the screen returns.
                        this.pendingInstallResult = (ResultWrapper) rawResult;
                        activity.startActivityForResult(intent, REQ_INSTALL_SOURCES);
                        return;
                    } catch (ActivityNotFoundException unused) {
                        // No settings screen exists on this device, so the slot is released and
                        // the caller gets false.
                        this.pendingInstallResult = null;
                        ((ResultWrapper) rawResult).success(Boolean.FALSE);
                        return;
                    }
            }
        }
        ((ResultWrapper) rawResult).notImplemented();
    }

    /**
     * resultCode and data are ignored; the answer is read again from canRequestPackageInstalls and
     * defaults to false if the context or package manager is gone. Returning true marks the
     * request as consumed even when no result was waiting.
     */
    @Override
    public boolean onActivityResult(int i, int i2, Intent intent) {
        if (i != REQ_INSTALL_SOURCES) {
            return false;
        }
        Context context2 = this.context;
        Boolean boolValueOf = Boolean.FALSE;
        ResultWrapper resultWrapper = this.pendingInstallResult;
        if (resultWrapper != null) {
            if (context2 != null) {
                PackageManager packageManager = context2.getPackageManager();
                if (packageManager != null) {
                    boolValueOf = Boolean.valueOf(packageManager.canRequestPackageInstalls());
                }
            }
            resultWrapper.success(boolValueOf);
        }
        this.pendingInstallResult = null;
        return true;
    }

    /**
     * Clears downloadTask only if it still points at this task, so finishing a stale task never
     * drops a newer one. Any status other than "success" wipes the "usu_app_update" preferences
     * with a synchronous commit.
     */
    public final void finishTask(IntentLauncher intentLauncher, Map map) {
        if (this.downloadTask == intentLauncher) {
            this.downloadTask = null;
        }
        if (!ObjectUtils.areEqual(map.get("status"), "success")) {
            Context context2 = this.context;
            if (context2 != null) {
                android.content.SharedPreferences sharedPreferences = context2.getSharedPreferences("usu_app_update", 0);
                sharedPreferences.edit().clear().commit();
            }
        }
        // The waiters are copied and the list is cleared before anyone is answered, so each result
        // is answered once even if finishTask runs again for the same task.
        Iterable iterableCopyOf = CollectionUtilsKt.copyOf((ArrayList) intentLauncher.state);
        ((ArrayList) intentLauncher.state).clear();
        Iterator it = iterableCopyOf.iterator();
        while (it.hasNext()) {
            ((MethodChannel.Result) it.next()).success(map);
        }
    }

    /**
     * A launcher that is no longer the current stage is ignored, so a late or repeated cancel does
     * nothing. Otherwise the stage and the deferred intent are cleared, the receiver is
     * unregistered (an exception, for example for a receiver that was never registered, is only
     * logged), and the owning download task is finished with the given reason.
     */
    public final void cancelTask(IntentLauncher launcher, Map reason) {
        if (this.installTask != launcher) {
            return;
        }
        this.installTask = null;
        this.pendingIntent = null;
        try {
            Context context2 = this.context;
            Unit unit = null;
            if (context2 != null) {
                InstallReceiver receiver = (InstallReceiver) launcher.state;
                context2.unregisterReceiver(receiver);
                unit = Unit.INSTANCE;
            }
        } catch (Throwable th) {
            ErrorLogger.recordFailure(th);
        }
        finishTask((IntentLauncher) launcher.payload, reason);
    }

    // SHA-256 digest of each signing certificate, formatted as text.
    public static List getSignatureHashes(PackageInfo packageInfo) throws IOException, NoSuchAlgorithmException {
        Signature[] signatureArr;
        // From API 28 the signers come from signingInfo, and older releases read the signatures
        // array; a null source in either case yields an empty list.
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo == null) {
                return EmptyLists.EMPTY;
            }
            // With several signers, each current signer is hashed; with one signer, its whole
            // rotation history is hashed, so a rotated key gives one entry per certificate in the
            // lineage.
            signatureArr = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            if (signatureArr == null) {
                signatureArr = new Signature[0];
            }
        } else {
            signatureArr = packageInfo.signatures;
            if (signatureArr == null) {
                signatureArr = new Signature[0];
            }
        }
        // One entry per signature, in array order; the list is returned read-only.
        ArrayList arrayList = new ArrayList(signatureArr.length);
        for (Signature signature : signatureArr) {
            byte[] byteArray = signature.toByteArray();
            // Throws NullPointerException if toByteArray returned null.
            byteArray.getClass();
            // A fresh MessageDigest for each signature, so no digest state carries over between
            // certificates.
            byte[] bArrDigest = MessageDigest.getInstance("SHA-256").digest(byteArray);
            bArrDigest.getClass();
            arrayList.add(CollectionUtils.toHex(bArrDigest, "", new HexTransform(0), 30));
        }
        return CollectionUtilsKt.asReadOnly(arrayList);
    }

    /**
     * A negative session id is treated as no session and skipped; an exception while abandoning is
     * logged and not rethrown.
     */
    public static void abandonSession(PackageInstaller packageInstaller, int i) {
        if (i < 0) {
            return;
        }
        try {
            packageInstaller.abandonSession(i);
        } catch (Throwable th) {
            ErrorLogger.recordFailure(th);
        }
    }

}
