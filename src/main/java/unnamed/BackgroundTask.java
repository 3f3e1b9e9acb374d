/*
 * Bundles several unrelated small jobs behind one Invocable. The kind field, fixed when the object
 * is built, picks the branch of call() that runs and decides how owner and argument are cast. The
 * branches read package details from an APK file, detach listeners from shared trackers (a
 * constraint tracker and a shared network callback), cancel or update WorkManager work and then
 * reschedule, mark finished download tasks as synced, build error JSON for a failed download, map
 * a worker stop reason, and run a regex lookup. A wrong owner or argument type for a kind fails
 * with ClassCastException only when call() runs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.garvonex.usu.engine.host.EngineWorker;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class BackgroundTask implements Invocable {
    public final Object owner;
    public final Object argument;
    /**
     * Set once per instance. Values 0 to 9 select a case in call(). Any other value falls to the
     * default branch, which treats owner as a Function1 and argument as a WorkDatabase.
     */
    public final int kind;

    /**
     * Kind 3: owner is the WorkManager and argument is the work name to cancel.
     */
    public BackgroundTask(WorkManagerImpl workManager, String name) {
        this.kind = 3;
        this.argument = name;
        this.owner = workManager;
    }

    /**
     * General form. The caller must pair kind with an owner and an argument of the types that its
     * case casts to.
     */
    public BackgroundTask(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Kind 0: only the context and the APK path are stored. The plugin parameter is not kept.
     */
    public BackgroundTask(AppUpdatePlugin appUpdatePlugin, Context context, String filePath) {
        this.kind = 0;
        this.owner = context;
        this.argument = filePath;
    }

    /**
     * Runs the branch for kind and returns its result, which is Unit, null or a value specific to
     * that kind. Every Throwable, checked or not, leaves unchanged through sneakyThrow.
     */
    @Override
    public final Object call() {
        PackageInfo packageArchiveInfo;
        QueryParam queryParam;
        try {
            switch (this.kind) {
                case 0:
                    Context context = (Context) this.owner;
                    String apkPath = (String) this.argument;
                    // A missing path or a directory returns null before PackageManager is used.
                    if (!new File(apkPath).isFile()) {
                        return null;
                    }
                    PackageManager packageManager = context.getPackageManager();
                    // The flag value depends on the API level: one constant from 28 up, another
                    // below. From 33 it is wrapped in PackageInfoFlags; earlier levels use the int
                    // overload.
                    int i = Build.VERSION.SDK_INT;
                    if (i >= 33) {
                        packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.PackageInfoFlags.of(i >= 28 ? 134217728 : 64));
                    } else {
                        packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, i >= 28 ? 134217728 : 64);
                    }
                    // null when the file does not parse as a package.
                    if (packageArchiveInfo == null) {
                        return null;
                    }
                    queryParam = new QueryParam("package", packageArchiveInfo.packageName);
                    String versionName = packageArchiveInfo.versionName;
                    // A null version name becomes an empty string, so this entry never holds null.
                    if (versionName == null) {
                        versionName = "";
                    }
                    // Four entries in order: package, versionName, versionCode and certSha256.
                    // versionCode is always a Long: getLongVersionCode() from API 28, and the int
                    // field widened below that.
                    return MapBuilder.of(queryParam, new QueryParam("versionName", versionName), new QueryParam("versionCode", Long.valueOf(i >= 28 ? packageArchiveInfo.getLongVersionCode() : packageArchiveInfo.versionCode)), new QueryParam("certSha256", AppUpdatePlugin.getSignatureHashes(packageArchiveInfo)));
                case 1:
                    ConstraintController holder = (ConstraintController) this.owner;
                    Object item = this.argument;
                    ConstraintController.Tracker registry = holder.tracker;
                    synchronized (registry.lock) {
                        // stopTracking() runs only when this call removed the item and left the set empty.
                        // Removing an absent item never triggers it.
                        if (registry.listeners.remove(item) && registry.listeners.isEmpty()) {
                            registry.stopTracking();
                        }
                    }
                    return Unit.INSTANCE;
                case 2:
                    WorkManagerImpl workManager = (WorkManagerImpl) this.owner;
                    UUID uuid = (UUID) this.argument;
                    WorkDatabase database = workManager.getWorkDatabase();
                    // Runs PostedRunnable kind 10 for this id inside one database transaction, so
                    // its writes commit together. Scheduling runs only after the transaction
                    // returns.
                    database.runInTransaction(new PostedRunnable(workManager, 10, uuid));
                    Schedulers.schedule(workManager.getConfiguration(), workManager.getWorkDatabase(), workManager.getSchedulers());
                    return Unit.INSTANCE;
                case 3:
                    String workName = (String) this.argument;
                    WorkManagerImpl workManager2 = (WorkManagerImpl) this.owner;
                    WorkDatabase workDatabase2 = workManager2.getWorkDatabase();
                    // forNameInline schedules too; the second pass finds nothing new to schedule.
                    CancelWorkRunnable.forNameInline(workName, workManager2);
                    Schedulers.schedule(workManager2.getConfiguration(), workDatabase2, workManager2.getSchedulers());
                    return Unit.INSTANCE;
                case 4:
                    // owner holds task names. argument is the Connection whose tasks map those
                    // names key into.
                    Collection collection = (Collection) this.owner;
                    Connection connection = (Connection) this.argument;
                    Iterator it = collection.iterator();
                    int syncedCount = 0;
                    while (it.hasNext()) {
                        // Names with no task are skipped. A task counts only when its state is
                        // exactly "done" and synced is still false, and it is then marked synced.
                        // Example: names a, b, c, where a is done and unsynced, b is done and
                        // already synced, and c is absent, give 1.
                        DownloadTask downloadTask = (DownloadTask) connection.tasks.get((String) it.next());
                        if (downloadTask != null) {
                            if (!downloadTask.state.equals("done") || downloadTask.synced) {
                                downloadTask = null;
                            }
                            if (downloadTask != null) {
                                downloadTask.synced = true;
                                syncedCount++;
                            }
                        }
                    }
                    // State is saved even when nothing changed, including for an empty collection.
                    connection.saveState();
                    return Integer.valueOf(syncedCount);
                case 5:
                    DownloadTask downloadTask2 = (DownloadTask) this.owner;
                    Connection connection2 = (Connection) this.argument;
                    LinkedHashSet linkedHashSet = JobJsonUtil.retryableCodes;
                    String errorCode = downloadTask2.errorCode;
                    // The clock is read once, and that time goes into the job JSON.
                    long longValue = ((Number) connection2.clock.invoke()).longValue();
                    // Returns null for an empty error code, or for one whose lowercase form is in
                    // retryableCodes. Only other codes produce error JSON.
                    if (errorCode.length() != 0) {
                        Set set = JobJsonUtil.retryableCodes;
                        String strLowerCase = errorCode.toLowerCase(Locale.ROOT);
                        if (!set.contains(strLowerCase)) {
                            JSONObject jobJson = JobJsonUtil.toJobJson(downloadTask2, longValue);
                            // Keeps at most the first 16 characters of origin.
                            jobJson.put("from", StringsKt.take(downloadTask2.origin, 16));
                            jobJson.put("retryable", downloadTask2.retryable);
                            String trimmedError = StringsKt.trim((CharSequence) downloadTask2.error).toString();
                            // The trimmed error text is kept only when it fully matches
                            // tagPattern. Otherwise an empty string is passed on.
                            if (!JobJsonUtil.tagPattern.matches(trimmedError)) {
                                trimmedError = null;
                            }
                            if (trimmedError == null) {
                                trimmedError = "";
                            }
                            Integer numValueOf = null;
                            if (trimmedError.length() != 0) {
                                // Counts the comma-separated parts that contain a colon. Example:
                                // "a:1,b,c:2" splits into three parts, two of which hold a colon,
                                // so 2 is passed on. A count of 0 passes null instead.
                                List parts = StringsKt.split(trimmedError, new char[]{','}, false, 0);
                                if (!parts.isEmpty()) {
                                    Iterator it2 = parts.iterator();
                                    int colonParts = 0;
                                    while (it2.hasNext()) {
                                        // If the count wraps below zero, the count-overflow error
                                        // is raised instead of going on with a negative value.
                                        if (StringsKt.contains((String) it2.next(), ':', false) && (colonParts = colonParts + 1) < 0) {
                                            CollectionOverflowKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                    // Reuses the local i declared in case 0. It holds the colon
                                    // count here, not an API level.
                                    i = colonParts;
                                } else {
                                    i = 0;
                                }
                                if (i > 0) {
                                    numValueOf = Integer.valueOf(i);
                                }
                            }
                            Sanitizer sanitizer = EngineStatsJson.DEFAULT_LIMITS;
                            EngineStatsJson engineStatsJson = new EngineStatsJson();
                            JobJsonUtil.updateCounts(engineStatsJson, downloadTask2, numValueOf);
                            // SKIP_REASONS is checked against the code's original case, unlike the
                            // lowercase retryable check. When the code is not in it, the filled
                            // stats object is dropped and failureStats receives null.
                            if (!EngineStatsJson.SKIP_REASONS.contains(errorCode)) {
                                engineStatsJson = null;
                            }
                            jobJson.put("px", Sanitizer.failureStats(errorCode, engineStatsJson, "link", null, 24));
                            return JobJsonUtil.buildErrorJson(downloadTask2, "links", errorCode, trimmedError, jobJson);
                        }
                    }
                    return null;
                case 6:
                    // owner is the worker. argument is the app container whose wifiOnly setting
                    // and connection flag feed the wifi decision.
                    EngineWorker worker = (EngineWorker) this.owner;
                    AppContainer app = (AppContainer) this.argument;
                    int sdkInt = Build.VERSION.SDK_INT;
                    int stopReason = worker.getStopReason();
                    Sanitizer sanitizer2 = NetworkSyncer.Companion.getBackoffPolicy();
                    boolean networkMatches = Sanitizer.hasInternet(worker.getApplicationContext(), app);
                    boolean wifiRequired = app.config.wifiOnly && !app.connection.mobileOnce;
                    // Below API 31 the result is always "network". From 31 on, attempt 7 gives
                    // "wifi" only when the network matches and wifiRequired holds, -128 gives "timeout", 1
                    // gives "turn", and anything else gives "system". Only "timeout" and "turn"
                    // pass false.
                    return sdkInt < 31 ? new StopReason(12, "network", true) : stopReason == 7 ? new StopReason(12, (networkMatches && wifiRequired) ? "wifi" : "network", true) : stopReason == -128 ? new StopReason(12, "timeout", false) : stopReason == 1 ? new StopReason(12, "turn", false) : new StopReason(12, "system", true);
                case 7:
                    Connection connection3 = (Connection) this.owner;
                    DownloadNotifier downloadNotifier = (DownloadNotifier) this.argument;
                    // Only builds a StoppedRun from the connection and the notifier. Nothing runs
                    // here.
                    return new StoppedRun(connection3, downloadNotifier);
                case 8:
                    Regex hostTag = (Regex) this.owner;
                    String input = (String) this.argument;
                    // A java.util.regex search from position 0 acts as a screen. With no match the
                    // result is null. With a match the search runs again through Regex.find to
                    // produce a Kotlin MatchResult.
                    Matcher matcher2 = hostTag.toPattern().matcher(input);
                    if (!matcher2.find(0)) {
                        return null;
                    }
                    return hostTag.find(input, 0);
                case 9:
                    Object controller = this.owner;
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.argument;
                    synchronized (SharedNetworkCallback.lock) {
                        Map map = SharedNetworkCallback.requests;
                        map.remove(controller);
                        // The shared callback is unregistered and its state reset only when the
                        // last controller leaves, all under SharedNetworkCallback.lock.
                        if (map.isEmpty()) {
                            Logger2.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister shared callback");
                            connectivityManager.unregisterNetworkCallback(SharedNetworkCallback.INSTANCE);
                            SharedNetworkCallback.lastBlocked = null;
                            SharedNetworkCallback.lastCapabilities = null;
                            SharedNetworkCallback.capabilitiesReceived = false;
                        }
                    }
                    return Unit.INSTANCE;
                default:
                    // Any other kind applies owner, a Function1, to the WorkDatabase held in
                    // argument and returns what it returns.
                    return ((Function1) this.owner).invoke((WorkDatabase) this.argument);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
