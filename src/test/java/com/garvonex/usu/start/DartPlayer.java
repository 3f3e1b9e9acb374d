/*
 * Drives a Robolectric-run app from a script, one JSON step per line, standing in for the Dart
 * side of its Flutter engine and for the device around it. run parses each step and hands it to a
 * helper that either encodes a message into the engine's DartExecutor or changes Android shadows:
 * network, permissions, installed apps, jobs, configuration. Everything observable goes through
 * print into out. boot must come first, because nearly every step uses the activity controller it
 * creates. settle advances the main looper to real time and calls observe, and forwardStarts runs
 * after every step to drain the activities the app started.
 */
package com.garvonex.usu.start;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.browser.customtabs.CustomTabsService;
import android.service.notification.StatusBarNotification;

import com.android.providers.media.MediaProvider;
import com.garvonex.usu.MainActivity;
import com.garvonex.usu.testbrowser.TabBrowserService;
import com.garvonex.usu.testkeystore.KeyStoreProvider;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import unnamed.AppContainer;
import unnamed.MethodCall;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of the app from a script, one JSON object a line:
 * {"call": channel, "method": m, "args": a} calls a native channel and prints the reply;
 * {"intent": "activity"|"broadcast"|"service", "component": class, "action", "data", "extras": {}}
 * delivers an intent as Android would; {"wait": ms} lets the app run; {"answer": channel,
 * "method": m, "result"|"error": v} sets what Dart answers when native code calls m ({"silent": true}:
 * no answer at all);
 * {"listen": channel} subscribes to an event channel; {"restart": true} ends the app process as
 * Android would (activity destroyed, engine singleton dropped, files kept) and boots it again;
 * {"network": "wifi"|"mobile"|"none"} sets the network the device has. {"permission": name,
 * "granted": b} sets a permission; {"prompt": "grant"|"deny"} is how the user answers the app's
 * permission prompts; {"browser": package} installs a browser with a custom-tabs service and
 * {"tab": event} has its tab send a navigation event; {"installer": "accept"|"refuse"} is how the
 * user answers the package installer's confirmation screen (open ones at once); {"settings":
 * package} installs a settings app for the screens the app opens; {"back": true} leaves the other
 * app's screen started last (a caller waiting for its result gets RESULT_CANCELED); {"job": class, "id": n}
 * runs a JobService job as the system would (the job the app scheduled under that id, if any) and
 * {"job": class, "id": n, "stop": reason} stops it. The app's clock runs with real time. Every
 * reply, event, native-to-Dart call, activity start, broadcast the app sends, notification and job
 * report is printed. {"send": channel, "message": m} sends a message on a message channel
 * (pigeon's) and prints the reply; {"locale": tags} changes the configuration's locales; {"pip":
 * bool} moves the activity into or out of picture-in-picture; {"read": uri|"shared"} reads a uri as
 * another app would.
 */
public final class DartPlayer {
    /**
     * Every printed line, in order; the list is synchronized so lines added from any thread, such
     * as by the transfer job printer set in boot, keep it consistent.
     */
    public final List<String> out = Collections.synchronizedList(new ArrayList<>());
    /**
     * When true, print also writes each line to standard output and flushes it at once.
     */
    private final boolean echo;
    /**
     * Scripted Dart answers keyed by channel, a space, then method; a later answer step with the
     * same key replaces the earlier one.
     */
    private final Map<String, JSONObject> answers = new HashMap<>();
    /**
     * Channels subscribed by a listen step; fromNative treats every message on these as a stream
     * event rather than a method call.
     */
    private final java.util.Set<String> listening = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Controller of the running MainActivity; each boot replaces it, and most steps reach the
     * engine through it.
     */
    private ActivityController<MainActivity> main;
    /** How the user answers permission prompts: "grant", "deny", or null (they stay open). */
    private String prompt;
    /** How the user answers the installer's confirmation: "accept", "refuse", or null (it stays open). */
    private String installer;
    /**
     * Custom-tabs service from the last browser step; a tab step calls it, so a browser step must
     * have come before.
     */
    private TabBrowserService browser;
    /** The other app's screen that the app started last. */
    private Intent otherScreen;
    /** When the looper's clock was last brought up to real time. */
    private long clockAt = System.currentTimeMillis();
    /** Running jobs by id: the service and the parameters the system gave it. */
    private final Map<Integer, JobService> jobServices = new HashMap<>();
    /**
     * Kept in step with jobServices under the same id; network rebuilds these parameters when the
     * connection changes.
     */
    private final Map<Integer, JobParameters> jobParams = new HashMap<>();
    /** Shown notifications by id (title and text), to print what changes. */
    private final Map<Integer, String> shown = new HashMap<>();
    /**
     * Index into the shadow application's growing list of sent broadcasts; observe prints only
     * entries at or past it, then moves it to the end.
     */
    private int broadcastsSeen;

    /**
     * The player holds no engine until boot is called.
     */
    public DartPlayer(boolean echo) {
        this.echo = echo;
    }

    /** Starts MainActivity from the launcher, as Android does, and attaches to its engine. */
    public MainActivity boot() {
        // A new process has no engine yet (tests share one JVM).
        dropEngine();
        // Runs before the activity is built, so MediaStore queries made during start-up reach the
        // provider.
        registerMediaStore();
        // As on a device, starting an activity that no installed app handles fails; the
        // permission dialog is there.
        Application app = RuntimeEnvironment.getApplication();
        // With this on, an activity start that nothing resolves fails, which is why the
        // permission, installer and chooser screens are installed below before the app launches.
        shadowOf(app).checkActivities(true);
        IntentFilter request = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        request.addCategory(Intent.CATEGORY_DEFAULT);
        // The permission controller's package hosts the screen that answers
        // ACTION_REQUEST_PERMISSIONS, so the app's request resolves and forwardStarts can see and
        // answer it.
        String controller = app.getPackageManager().getPermissionControllerPackageName();
        installActivity(new ComponentName(controller, controller + ".GrantPermissionsActivity"), request);
        IntentFilter confirm = new IntentFilter(ShadowInstallSession.CONFIRM);
        confirm.addCategory(Intent.CATEGORY_DEFAULT);
        // The installer's confirmation screen, reached by ShadowInstallSession.CONFIRM;
        // forwardStarts passes each one it sees to answerInstall.
        installActivity(new ComponentName(ShadowInstallSession.INSTALLER, ShadowInstallSession.INSTALLER + ".PackageInstallerActivity"), confirm);
        // Sessions still waiting from a previous process are forgotten, so an installer step
        // answers only this process's sessions.
        ShadowInstallSession.waiting.clear();
        // A device counts its boots; the job load compares the count to tell a reboot.
        if (Settings.Global.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT) == null) {
            Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, 1);
        }
        // Output from the transfer job shadow lands in this player's out, interleaved with
        // everything else.
        ShadowTransferJob.out = this::print;
        // Robolectric has no AndroidKeyStore: the stand-in takes its place, as MediaStore's does.
        KeyStoreProvider.register();
        // The system's chooser is there.
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        installActivity(new ComponentName("android", "com.android.internal.app.ChooserActivity"), chooser);
        registerCodecs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, as a launcher tap would.
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        DartExecutor executor = main.get().getFlutterEngine().getDartExecutor();
        // From here on, every message that native code sends toward Dart goes to fromNative.
        executor.setDartSide(this::fromNative);
        // The app's clock catches up with the time the boot took.
        settle(0);
        return main.get();
    }

    /**
     * One provider for all players, since it is static; registerMediaStore shuts the previous one
     * down before it makes another.
     */
    private static MediaProvider media;

    /**
     * Robolectric has no MediaStore: the stand-in provider takes its authority, as on a device. A
     * new process (or test) gets a new one over the same files; the old one closes its database.
     */
    public static void registerMediaStore() {
        // Closing the old provider before replacing it leaves only one provider open on the
        // database files.
        if (media != null) {
            media.shutdown();
        }
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The primary shared storage is mounted, as on a device (MediaStore lists its volume).
        android.os.storage.StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class);
        // The volume list is reset first, so repeated registrations leave exactly one primary
        // volume.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("emulated", android.os.Environment.getExternalStorageDirectory(),
                "Internal storage", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    /**
     * The device's H.264 decoder, which Robolectric lacks: its shadow codec hands each sample on as
     * the frame, so the player renders video and learns its size.
     */
    public static void registerCodecs() {
        // Both registries are cleared first, so calling this on every boot registers the decoder
        // once.
        org.robolectric.shadows.ShadowMediaCodecList.reset();
        org.robolectric.shadows.ShadowMediaCodec.clearCodecs();
        android.media.MediaFormat format = new android.media.MediaFormat();
        format.setString(android.media.MediaFormat.KEY_MIME, "video/avc");
        android.media.MediaCodecInfo.CodecProfileLevel level = new android.media.MediaCodecInfo.CodecProfileLevel();
        level.profile = android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = android.media.MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("c2.robolectric.avc.decoder").setIsSoftwareOnly(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Input and output buffers are 1 << 20 bytes each (1048576); the lambda copies each input
        // buffer into the output unchanged.
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("c2.robolectric.avc.decoder",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }

    /**
     * Trims the line and skips blank lines and lines starting with #. Otherwise it checks keys in
     * the order below and runs the first one present, so a line with both "call" and "wait" only
     * calls.
     */
    public void run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        JSONObject step = new JSONObject(line);
        if (step.has("call")) {
            // Arguments go through plain, so JSON objects, arrays and {"$utf8": ...} arrive as
            // Dart values would; async defaults to false, which makes the call block.
            call(step.getString("call"), step.getString("method"), plain(step.opt("args")), step.optBoolean("async"));
        } else if (step.has("intent")) {
            intent(step);
        } else if (step.has("wait")) {
            settle(step.getLong("wait"));
        } else if (step.has("answer")) {
            // The whole step is stored, and fromNative later reads "silent", "error" or "result"
            // from it.
            answers.put(step.getString("answer") + " " + step.getString("method"), step);
        } else if (step.has("listen")) {
            listening.add(step.getString("listen"));
            // Sends the "listen" method with null arguments and waits for the reply; the events
            // that follow arrive through fromNative.
            call(step.getString("listen"), "listen", null, false);
        } else if (step.has("restart")) {
            // Only the string "reboot" counts as a reboot; {"restart": true} compares a Boolean
            // with that string and gives a plain restart.
            restart(step.get("restart").equals("reboot"));
        } else if (step.has("network")) {
            network(step.getString("network"));
            // Applied after network, so the VPN transport is added to the capabilities that
            // network just set.
            if (step.optBoolean("vpn") || step.has("privateDns")) {
                vpnAndDns(step.optBoolean("vpn"), step.optString("privateDns", null));
            }
        } else if (step.has("permission")) {
            permission(step.getString("permission"), step.getBoolean("granted"));
        } else if (step.has("prompt")) {
            prompt = step.getString("prompt");
        } else if (step.has("browser")) {
            installBrowser(step.getString("browser"));
        } else if (step.has("installer")) {
            installer = step.getString("installer");
            // A confirmation screen already open prints first, then is answered.
            forwardStarts();
            answerInstall();
        } else if (step.has("settings")) {
            installSettings(step.getString("settings"));
        } else if (step.has("back")) {
            if (otherScreen == null) {
                print("back: nothing open");
            } else {
                // MainActivity receives RESULT_CANCELED with no data for the intent it started, as
                // when the user presses back on the other app's screen.
                shadowOf(main.get()).receiveResult(otherScreen, Activity.RESULT_CANCELED, null);
                otherScreen = null;
                settle(0);
            }
        } else if (step.has("choose")) {
            // The target is written as package/class, the form ComponentName.unflattenFromString
            // reads.
            choose(ComponentName.unflattenFromString(step.getString("choose")));
        } else if (step.has("tab")) {
            // Needs a browser installed by an earlier browser step.
            browser.navigationEvent(step.getInt("tab"));
            settle(0);
        } else if (step.has("job")) {
            job(step);
        } else if (step.has("send")) {
            send(step.getString("send"), plain(step.opt("message")));
        } else if (step.has("locale")) {
            locale(step.getString("locale"));
        } else if (step.has("pip")) {
            // The system moved the activity into (or out of) picture-in-picture.
            boolean active = step.getBoolean("pip");
            main.get().onPictureInPictureModeChanged(active, main.get().getResources().getConfiguration());
            settle(0);
        } else if (step.has("read")) {
            read(step.getString("read"));
        } else {
            // An unrecognized step stops the script with an exception instead of being skipped.
            throw new IllegalArgumentException("unknown step: " + line);
        }
        // Runs after every step, so activities started by any step are printed and answered before
        // the next line.
        forwardStarts();
    }

    /** The device's network: wifi (unmetered), mobile (metered) or none. */
    public void network(String kind) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fresh capabilities each time, so a VPN transport added earlier by vpnAndDns is dropped
        // when the network changes.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (!kind.equals("none")) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // Any kind other than "none" and "wifi" gets cellular transport, e.g. "mobile".
            shadowOf(caps).addTransportType(kind.equals("wifi") ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        // Only Wi-Fi is unmetered; mobile leaves NOT_METERED off, so the app sees a metered
        // connection.
        if (kind.equals("wifi")) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        // The active Network object stays the same; only the capabilities recorded for it change.
        Network network = manager.getActiveNetwork();
        shadowOf(manager).setNetworkCapabilities(network, caps);
        print("network " + kind);
        // The registered callbacks and the running jobs hear of it, as from the system.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            // With "none" callbacks hear only onLost; otherwise onAvailable and then
            // onCapabilitiesChanged, in that order.
            if (kind.equals("none")) {
                callback.onLost(network);
            } else {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, caps);
            }
        }
        // A copy again, so the loop is not affected if a job changes the maps. Each job keeps its
        // user-initiated flag from its current parameters and gets a null network for "none".
        for (Map.Entry<Integer, JobService> job : new ArrayList<>(jobServices.entrySet())) {
            // A job on mobile data runs on the cellular network, another Network than Wi-Fi's.
            JobParameters params = jobParameters(job.getKey(), jobParams.get(job.getKey()).isUserInitiatedJob(),
                    kind.equals("none") ? null : kind.equals("mobile") ? org.robolectric.shadows.ShadowNetwork.newInstance(2) : network);
            // Stored before the service hears of the change, so a later stop step hands over these
            // parameters.
            jobParams.put(job.getKey(), params);
            job.getValue().onNetworkChanged(params);
        }
        // Lets the work that callbacks and jobs posted to the main looper run before the next
        // step.
        settle(0);
    }

    /**
     * Runs the job with that id (taking the app's pending one, whose JobInfo says whether it is
     * user-initiated; "userInitiated" says so otherwise), or stops it with a JobParameters stop
     * reason ("user", "timeout", "constraint_connectivity", ... or its number).
     */
    private void job(JSONObject step) throws Exception {
        int id = step.getInt("id");
        if (step.has("stop")) {
            // Both entries are removed even before the check, so the maps stay in step.
            JobService service = jobServices.remove(id);
            JobParameters params = jobParams.remove(id);
            if (service == null) {
                print("job " + id + " not running");
                return;
            }
            Object reason = step.get("stop");
            // A number is used as is; a name is upper-cased with ROOT rules and looked up by
            // reflection, e.g. "timeout" becomes STOP_REASON_TIMEOUT. A name with no such field
            // throws NoSuchFieldException out of run.
            params.setStopReason(reason instanceof Number ? ((Number) reason).intValue()
                    : JobParameters.class.getField("STOP_REASON_" + reason.toString().toUpperCase(java.util.Locale.ROOT)).getInt(null), 0, null);
            // Prints onStopJob's return value, which asks the system whether to reschedule the
            // job.
            print("job " + id + " stop: reschedule " + service.onStopJob(params));
            settle(0);
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo pending = scheduler.getPendingJob(id);
        // An explicit "userInitiated" wins; otherwise the pending job's flag is used, and with
        // neither the job is not user-initiated.
        boolean userInitiated = step.has("userInitiated") ? step.getBoolean("userInitiated") : pending != null && pending.isUserInitiated();
        if (pending != null) {
            // The system takes the job from the pending ones to run it.
            scheduler.cancel(id);
        }
        // The class named in the step is loaded and created as a service; a name that isn't a
        // JobService fails the cast.
        JobService service = (JobService) Robolectric.buildService((Class) Class.forName(step.getString("job"))).create().get();
        // The job runs on the active network at start; a later network step replaces it.
        JobParameters params = jobParameters(id, userInitiated, app.getSystemService(ConnectivityManager.class).getActiveNetwork());
        jobServices.put(id, service);
        jobParams.put(id, params);
        // Prints onStartJob's return value, which tells the system whether work goes on after the
        // call returns.
        print("job " + id + (pending != null ? " (scheduled)" : "") + (userInitiated ? " user-initiated" : "") + " start: " + service.onStartJob(params));
        settle(0);
    }

    private static JobParameters jobParameters(int id, boolean userInitiated, Network network) {
        // Only id, empty extras, the user-initiated flag and the network are set; every other
        // argument is null, 0 or false.
        return new JobParameters(null, null, id, new android.os.PersistableBundle(), null, null, 0, false, false, userInitiated, null, null, network);
    }

    /** The active network also through a VPN, and its private DNS server (strict mode) if named. */
    private void vpnAndDns(boolean vpn, String privateDns) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changes the capabilities object already recorded for the active network in place, rather
        // than a fresh one as network does.
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (vpn) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        }
        LinkProperties link = new LinkProperties();
        // With no server name, private DNS is marked off and the name stays null.
        link.setUsePrivateDns(privateDns != null);
        link.setPrivateDnsServerName(privateDns);
        // No network callback is told here; the app sees the change the next time it queries the
        // link properties.
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), link);
        print("network vpn=" + vpn + " privateDns=" + privateDns);
    }

    /**
     * A permission's state. POST_NOTIFICATIONS also turns the app's notifications on or off, as it
     * does from Android 13; REQUEST_INSTALL_PACKAGES is the "install unknown apps" switch.
     */
    public void permission(String name, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            // Grant and deny only change the shadow's state; the app's process is not restarted.
            shadowOf(app).grantPermissions(name);
        } else {
            shadowOf(app).denyPermissions(name);
        }
        if (name.equals(android.Manifest.permission.POST_NOTIFICATIONS)) {
            // Notification delivery follows the grant, so areNotificationsEnabled agrees with the
            // permission.
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(granted);
        } else if (name.equals(android.Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            // canRequestPackageInstalls follows this permission, so the app sees the "install
            // unknown apps" switch as on or off.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(granted);
        }
        print("permission " + name + " " + (granted ? "granted" : "denied"));
    }

    /** The permission dialog the app started: answered as the script says, or left open. */
    private void answerPrompt(Intent request) {
        // With no prompt step yet the dialog stays open: it remains in otherScreen and the app
        // gets no result until a back step cancels it.
        if (prompt == null) {
            return;
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Results line up with names index for index, as the system's permission dialog returns
        // them.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name is also granted or denied in the shadow and printed, so later permission
            // checks agree with the result.
            permission(names[i], prompt.equals("grant"));
            results[i] = prompt.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Comes back as RESULT_OK even when the user denies; the denial is carried in the results
        // array, as from the real dialog.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** The installer's confirmation screens: answered as the script says, or left open. */
    private void answerInstall() {
        if (installer != null) {
            // Answers every waiting install session at once with accept or refuse, then lets its
            // callbacks run.
            ShadowInstallSession.answer(installer.equals("accept"));
            settle(0);
        }
    }

    /**
     * A browser app: an activity for http(s) links and a custom-tabs service (the stand-in), bound
     * when the app connects to it.
     */
    public void installBrowser(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        // The activity answers VIEW for http and https links with DEFAULT and BROWSABLE
        // categories, so the app's link and tab starts resolve to this package.
        installActivity(new ComponentName(pkg, pkg + ".TabActivity"), view);
        ComponentName service = new ComponentName(pkg, TabBrowserService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // Lets a query for custom-tabs services find this package, as a browser probe would.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // A browser step made later replaces the service that tab steps drive.
        browser = Robolectric.setupService(TabBrowserService.class);
        Intent bind = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, browser.onBind(bind));
        print("browser " + pkg);
    }

    /** A settings app: the screens for the settings actions the app starts. */
    public void installSettings(String pkg) {
        String[] actions = {Settings.ACTION_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // The per-app screens take the app as package:NAME; the others take no data.
            if (action.endsWith("_DETAILS_SETTINGS") || action.endsWith("_SOURCES") || action.endsWith("_OPTIMIZATIONS")) {
                filter.addDataScheme("package");
            }
            // The activity is named after the action's last segment, e.g.
            // android.settings.WIRELESS_SETTINGS becomes pkg + ".WIRELESS_SETTINGS".
            installActivity(new ComponentName(pkg, pkg + "." + action.substring(action.lastIndexOf('.') + 1)), filter);
        }
        print("settings " + pkg);
    }

    /** Another app's activity that answers the filter (its package installed if new). */
    public static void installActivity(ComponentName activity, IntentFilter filter) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        try {
            // Probes whether the package exists; if not, the catch below installs a bare package
            // with only its name set.
            pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = activity.getPackageName();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = activity.getPackageName();
            shadowOf(pm).installPackage(info);
        }
        // The activity is added only once, but every call adds another filter to it.
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }

    /** A message on a message channel, in StandardMessageCodec's form; the reply printed. */
    private void send(String channel, Object message) {
        // A one-element holder the reply callback can fill in; the wait loop below ends once it is
        // set.
        Object[] done = new Object[1];
        DartExecutor executor = main.get().getFlutterEngine().getDartExecutor();
        executor.dispatchFromDart(channel, StandardMessageCodec.INSTANCE.encodeMessage(message), reply -> {
            // A null reply means no handler took the message and prints "none"; otherwise the
            // reply is decoded and printed as JSON.
            String text = reply == null ? "none" : json(StandardMessageCodec.INSTANCE.decodeMessage(reply));
            print("reply " + channel + ": " + text);
            done[0] = text;
        });
        // Waits up to 30 s of real time, running the looper 10 ms at a time; unlike call it prints
        // nothing if no reply comes.
        long end = System.currentTimeMillis() + 30000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            settle(10);
        }
    }

    /** The user picks other languages: the configuration changes, as Android delivers it. */
    public void locale(String tags) {
        // Works on a copy, so the activity's current configuration is not changed in place before
        // the change is delivered.
        Configuration config = new Configuration(main.get().getResources().getConfiguration());
        config.setLocales(LocaleList.forLanguageTags(tags));
        print("locale " + tags);
        // configurationChange hands the new configuration to the activity as Android would deliver
        // a locale change.
        main.configurationChange(config);
        settle(0);
    }

    /** What a process death leaves: the files and prefs; the activity, engine and container go. */
    private void restart(boolean reboot) {
        // Takes the activity down through pause, stop and destroy, as process death would.
        main.pause().stop().destroy();
        dropEngine();
        // Event subscriptions end with the engine; a new listen step is needed after the boot.
        listening.clear();
        // Running jobs are forgotten without onStopJob, as when a process is killed.
        jobServices.clear();
        jobParams.clear();
        // Lets work posted during teardown run before the new boot starts.
        settle(0);
        if (reboot) {
            android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            // Raises the boot count by one, starting from 1 when unset, e.g. 1 becomes 2; boot
            // then leaves it alone because it is present.
            Settings.Global.putInt(resolver, Settings.Global.BOOT_COUNT, Settings.Global.getInt(resolver, Settings.Global.BOOT_COUNT, 1) + 1);
        }
        boot();
        print(reboot ? "rebooted" : "restarted");
    }

    private static void dropEngine() {
        AppContainer app = AppContainer.instance;
        if (app != null) {
            // The container's coroutine scope is cancelled and its dispatcher closed before the
            // singleton is cleared, so its background work ends with the old process.
            CoroutineScopeKt.cancel(app.scope, null);
            ((ExecutorCoroutineDispatcher) app.dispatcher).close();
            AppContainer.instance = null;
        }
        // A new process starts WorkManager anew, over the same database.
        try {
            // Clears both static instances by reflection, so the next WorkManager lookup builds a
            // new one over the same database.
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field turns into an unchecked exception, stopping the boot.
            throw new IllegalStateException(e);
        }
    }

    private void call(String channel, String method, Object args, boolean async) {
        Object[] done = new Object[1];
        DartExecutor executor = main.get().getFlutterEngine().getDartExecutor();
        // The reply callback decodes the result and fills done[0], which ends the wait loop below.
        executor.dispatchFromDart(channel, StandardMethodCodec.encodeMethodCall(new MethodCall(method, args)), reply -> {
            String text;
            if (reply == null) {
                // No reply at all means no handler took the call, printed as notImplemented.
                text = "notImplemented";
            } else {
                // Element 0 is the status: 0 means success with the value at index 1; anything
                // else is an error whose three fields at indexes 1 to 3 are printed.
                List envelope = StandardMethodCodec.decodeEnvelope(reply);
                text = ((Number) envelope.get(0)).intValue() == 0 ? "success " + json(envelope.get(1))
                        : "error " + json(envelope.subList(1, 4));
            }
            print("reply " + channel + " " + method + ": " + text);
            done[0] = text;
        });
        // An async call returns at once; its reply prints whenever the looper next runs it.
        if (async) {
            // The reply prints when it comes; the next steps run meanwhile.
            return;
        }
        // Waits up to 30 s of real time in 10 ms slices, forwarding started activities each time
        // so a call blocked on a permission prompt can finish.
        long end = System.currentTimeMillis() + 30000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            settle(10);
            // A call may wait on an activity it started (a permission prompt).
            forwardStarts();
        }
        // Only a synchronous call reports a missing reply after the timeout.
        if (done[0] == null) {
            print("reply " + channel + " " + method + ": none within 30 s");
        }
    }

    private void intent(JSONObject step) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without "action" the intent's action is null.
        Intent intent = new Intent(step.optString("action", null));
        if (step.has("data")) {
            intent.setData(Uri.parse(step.getString("data")));
        }
        JSONObject extras = step.optJSONObject("extras");
        for (Iterator<String> keys = extras == null ? Collections.emptyIterator() : extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = plain(extras.get(key));
            // Integers, longs and booleans keep their type; everything else becomes a string, e.g.
            // {"n": 3} is an int extra, {"x": 1.5} is the string "1.5", and null is a null string
            // extra.
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else {
                intent.putExtra(key, value == null ? null : String.valueOf(value));
            }
        }
        String kind = step.getString("intent");
        // A broadcast with no component is limited to the app's own package, so only receivers the
        // app registered at run time get it.
        if (kind.equals("broadcast") && !step.has("component")) {
            // To the receivers the app registered at run time, as Android sends an app's own broadcast.
            app.sendBroadcast(intent.setPackage(app.getPackageName()));
            settle(0);
            return;
        }
        // The component defaults to MainActivity, so an activity intent with no component reaches
        // the running activity.
        Class<?> target = Class.forName(step.optString("component", MainActivity.class.getName()));
        intent.setComponent(new ComponentName(app, target));
        if (kind.equals("activity")) {
            deliver(intent);
        } else if (kind.equals("broadcast")) {
            // The receiver may keep the broadcast open (goAsync): its end is printed.
            BroadcastReceiver receiver = (BroadcastReceiver) target.getDeclaredConstructor().newInstance();
            // A hand-made PendingResult lets the receiver call goAsync; the listener below prints
            // when the broadcast is finished.
            BroadcastReceiver.PendingResult result = new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0);
            receiver.setPendingResult(result);
            String action = intent.getAction();
            // Runs on the finishing thread, so "broadcast finished" prints whenever finish is
            // called, even after onReceive has returned.
            shadowOf(result).getFuture().addListener(() -> print("broadcast finished " + action), Runnable::run);
            receiver.onReceive(app, intent);
        } else if (kind.equals("service")) {
            // The service is created and sent one start command with flags 0 and start id 1.
            Robolectric.buildService((Class) target, intent).create().startCommand(0, 1);
        } else {
            throw new IllegalArgumentException("unknown intent kind: " + kind);
        }
        settle(0);
    }

    /** MainActivity is single top: an intent to it reaches the running one; others start anew. */
    private void deliver(Intent intent) {
        // Matched by class name, so any intent aimed at MainActivity goes to the running activity
        // through onNewIntent.
        if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            main.newIntent(intent);
            return;
        }
        // Any other of the app's activities is built fresh and taken through setup; one that
        // finishes during setup is reported.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
        if (activity.isFinishing()) {
            print("finished " + activity.getClass().getName());
        }
    }

    private void forwardStarts() {
        // Observes first, so broadcasts and notifications print before the starts they came with.
        observe();
        Intent started;
        // Drains the queue of started activities; starts made while handling one are taken in the
        // same loop.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            boolean ours = component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
            // Another app's screen (settings, a browser, the permission dialog) prints its package.
            android.content.pm.ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
            // Prints our own class name; for another app the component's package, else the
            // intent's package, else the resolved activity's package, else "-".
            print("started " + (ours ? component.getClassName() : component != null ? component.getPackageName()
                    : started.getPackage() != null ? started.getPackage()
                    : resolved != null ? resolved.activityInfo.packageName : "-") + " action=" + started.getAction()
                    + " data=" + started.getDataString() + chosen(started));
            if (!ours) {
                // Only the last screen of another app is kept, and back, choose and answerPrompt
                // use that one.
                otherScreen = started;
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                // A chooser's stream is read from its inner intent. A multiple-send intent holds a
                // list, not a Uri, so lastShared is left unchanged.
                Object stream = (inner != null ? inner : started).getParcelableExtra(Intent.EXTRA_STREAM);
                if (stream instanceof Uri) {
                    lastShared = (Uri) stream;
                }
            }
            if (ours) {
                // The app's own screens are delivered and run at once.
                deliver(started);
                settle(0);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                answerPrompt(started);
                settle(0);
            } else if (ShadowInstallSession.CONFIRM.equals(started.getAction())) {
                // Answered only when an installer step has been given; otherwise the screen stays
                // open.
                answerInstall();
            }
        }
    }

    /** Prints the broadcasts the app sent and the notifications that came, changed or went. */
    private void observe() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Prints only the broadcasts sent since the last call, by component class name or else by
        // action.
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent intent = sent.get(broadcastsSeen);
            print("broadcast sent " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()));
        }
        Map<Integer, String> now = new HashMap<>();
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Title and text are joined by " | "; a missing one appends "null".
            StringBuilder text = new StringBuilder().append(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append(" | ").append(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            // Action titles follow in brackets, so a changed action list counts as a changed
            // notification.
            if (n.getNotification().actions != null) {
                for (android.app.Notification.Action action : n.getNotification().actions) {
                    text.append(" [").append(action.title).append("]");
                }
            }
            now.put(n.getId(), text.toString());
        }
        for (Map.Entry<Integer, String> n : now.entrySet()) {
            // Prints notifications that are new or whose text changed since the last observe;
            // unchanged ones stay silent.
            if (!n.getValue().equals(shown.get(n.getKey()))) {
                print("notification " + n.getKey() + " " + n.getValue());
            }
        }
        // Ids shown before but no longer active are printed as cancelled.
        for (Integer id : shown.keySet()) {
            if (!now.containsKey(id)) {
                print("notification " + id + " cancelled");
            }
        }
        // The snapshot is replaced whole, so the next call compares against exactly what is active
        // now.
        shown.clear();
        shown.putAll(now);
    }

    /**
     * The user picks target in the open chooser: the chooser tells the app's IntentSender (the
     * system's broadcast with EXTRA_CHOSEN_COMPONENT), then returns to the app.
     */
    private void choose(ComponentName target) throws Exception {
        // Only acts when the last other screen is a chooser; otherwise it prints and changes
        // nothing.
        if (otherScreen == null || !Intent.ACTION_CHOOSER.equals(otherScreen.getAction())) {
            print("choose: no chooser open");
            return;
        }
        // From API 35 createChooser keeps the sender as the chooser-result one.
        android.content.IntentSender sender = otherScreen.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Falls back to the chosen-component sender when there is no chooser-result one.
        if (sender == null) {
            sender = otherScreen.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        }
        if (sender != null) {
            // The sender receives EXTRA_CHOSEN_COMPONENT set to the target, as the system's
            // chooser reports a pick.
            sender.sendIntent(RuntimeEnvironment.getApplication(), 0,
                    new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, target), null, null);
            settle(0);
        }
        // The app then gets RESULT_OK for the chooser and otherScreen is cleared.
        shadowOf(main.get()).receiveResult(otherScreen, Activity.RESULT_OK, null);
        otherScreen = null;
        settle(0);
    }

    /** For a chooser, what it shares: the intent's action, type, text and streams. */
    private static String chosen(Intent started) {
        if (!Intent.ACTION_CHOOSER.equals(started.getAction())) {
            return "";
        }
        Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
        // A multiple send carries a list of streams, while a single send carries one.
        Object stream = Intent.ACTION_SEND_MULTIPLE.equals(shared.getAction())
                ? shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM) : shared.getParcelableExtra(Intent.EXTRA_STREAM);
        return " intent=" + shared.getAction() + " type=" + shared.getType() + " text=" + shared.getStringExtra(Intent.EXTRA_TEXT)
                + " stream=" + stream;
    }

    /** The last file shared to another app (the share sheet's stream). */
    private Uri lastShared;

    /**
     * Reads a content uri as the app it was shared to would ("shared" is the last shared one):
     * its type, name and size, and how many bytes it gives.
     */
    private void read(String target) {
        // "shared" reads the uri from the last share, which is null if nothing was shared yet.
        Uri uri = target.equals("shared") ? lastShared : Uri.parse(target);
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        StringBuilder line = new StringBuilder("read " + uri + ": type=" + resolver.getType(uri));
        try (android.database.Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Only the first row is read, for its display name and size columns.
            if (cursor != null && cursor.moveToFirst()) {
                line.append(" name=").append(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")))
                        .append(" size=").append(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            }
        }
        try (java.io.InputStream in = resolver.openInputStream(uri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            // Counts bytes until read returns -1 at the end of the stream; nothing is kept.
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
            }
            line.append(" bytes=").append(total);
        } catch (Exception e) {
            line.append(" open failed: ").append(e.getClass().getSimpleName()).append(" ").append(e.getMessage());
        }
        print(line.toString());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Any class-loading failure turns into an unchecked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for ms of real time, so work on other threads can post back. */
    public void settle(long ms) {
        // With ms of 0 the loop body runs once and does not sleep.
        long end = System.currentTimeMillis() + ms;
        do {
            // The looper's clock (SystemClock) keeps up with real time, as on a device.
            long now = System.currentTimeMillis();
            // Advances the looper by the real time elapsed since clockAt, never less than zero,
            // e.g. 40 ms later it runs 40 ms of due tasks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0L, now - clockAt)));
            clockAt = now;
            observe();
            if (ms > 0) {
                try {
                    // Sleeps 5 ms per turn so other threads can post to the looper; an interrupt
                    // keeps its flag and ends the wait.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A message that native code sent to the Dart side: printed, then answered as the script says. */
    private void fromNative(String channel, ByteBuffer message, unnamed.Reply reply) {
        // On a listened channel, every message is an event, whatever its contents.
        if (listening.contains(channel)) {
            // An event is a reply envelope; a null message ends the stream.
            List envelope = message == null ? null : StandardMethodCodec.decodeEnvelope(message);
            print("event " + channel + " " + (envelope == null ? "end" : ((Number) envelope.get(0)).intValue() == 0
                    ? json(envelope.get(1)) : "error " + json(envelope.subList(1, 4))));
            // Each event is acknowledged with an empty reply.
            reply.reply(null);
            return;
        }
        MethodCall call = StandardMethodCodec.decodeMethodCall(message);
        print("dart <- " + channel + " " + call.method + " " + json(call.arguments));
        // Looked up by the same channel-space-method key that the answer step stored.
        JSONObject answer = answers.get(channel + " " + call.method);
        if (answer == null) {
            // With no scripted answer, Dart answers success with a null result.
            reply.reply(StandardMethodCodec.encodeSuccessEnvelope(null));
        } else if (answer.optBoolean("silent")) {
            // The Dart side never answers: the native side's wait ends by its own timeout.
        } else if (answer.has("error")) {
            // The error code is taken from the "error" string; the message and details are null.
            reply.reply(StandardMethodCodec.encodeErrorEnvelope(answer.optString("error"), null, null));
        } else if (answer.has("result")) {
            reply.reply(StandardMethodCodec.encodeSuccessEnvelope(plain(answer.opt("result"))));
        } else {
            // An answer step with neither result nor error replies with no envelope at all.
            reply.reply(null);
        }
    }

    /**
     * Every output line goes through here, so out holds the whole transcript in the order printed.
     */
    private void print(String line) {
        out.add(line);
        if (echo) {
            System.out.println(line);
            System.out.flush();
        }
    }

    /** A JSON value as the plain Java value a Dart value arrives as; {"$utf8": text} is the text's bytes (a Uint8List). */
    static Object plain(Object value) {
        // JSON null and Java null both become null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Only an object whose single key is $utf8 becomes bytes, e.g. {"$utf8": "hi"} gives two
        // bytes; an object with more keys becomes a map.
        if (value instanceof JSONObject && ((JSONObject) value).length() == 1 && ((JSONObject) value).has("$utf8")) {
            return ((JSONObject) value).optString("$utf8").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        if (value instanceof JSONObject) {
            // The map keeps the order in which the object's keys are iterated, and nested values
            // are converted in turn.
            Map<String, Object> map = new java.util.LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).opt(i)));
            }
            return list;
        }
        // Strings, booleans and numbers pass through as parsed, e.g. 5 stays an Integer.
        return value;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            // Escaped slashes are undone, so a path prints as a/b rather than a\/b.
            return new JSONObject((Map) value).toString().replace("\\/", "/");
        }
        if (value instanceof List) {
            return new JSONArray((List) value).toString();
        }
        // Strings are printed quoted, and anything else through String.valueOf, so null prints as
        // null.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}
