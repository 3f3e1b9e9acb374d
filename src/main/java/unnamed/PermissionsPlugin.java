/*
 * Serves the "usu/permissions" Flutter method channel. It reports a snapshot of notification,
 * storage, battery-exemption and background state, opens system settings screens, and runs runtime
 * permission prompts and the battery-exemption request. The context comes from engine attachment
 * and the activity from activity attachment, and prompts need both. A prompt's reply is parked in
 * pendingPermissionRequest or pendingBatteryResult until the matching callback
 * (onRequestPermissionsResult or onActivityResult) answers it. A full detach from the activity
 * instead answers it with the current state.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import kotlin.Result;
import kotlin.Unit;

public final class PermissionsPlugin implements
    FlutterPlugin,
    MethodChannel.MethodCallHandler,
    ActivityAware,
    ActivityResultListener,
    RequestPermissionsResultListener {

  /**
   * Request codes for the two prompts and the battery activity. The callbacks use them to claim
   * only their own results, and onDetachedFromActivity uses the first two to choose which state to
   * re-check.
   */
  private static final int REQ_POST_NOTIFICATIONS = 7301;
  private static final int REQ_WRITE_STORAGE = 7302;
  private static final int REQ_IGNORE_BATTERY_OPTIMIZATIONS = 7303;

  /**
   * Null below Android 13, where no runtime notification permission exists. Callers test for null
   * before prompting or asking for a rationale.
   */
  public static final String POST_NOTIFICATIONS_PERMISSION =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
          ? Manifest.permission.POST_NOTIFICATIONS
          : null;

  /**
   * Used for the storage prompt and rationale. isStorageGranted checks it only up to Android 9.
   */
  private static final String WRITE_EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /**
   * Set on engine attach and cleared on detach. While context is null, every method call fails
   * with "no_context".
   */
  public MethodChannel channel;
  public Context context;
  /**
   * Non-null only while attached to an activity. Prompts, rationale checks and activity-started
   * screens all read the activity through it.
   */
  public ActivityBinding activityBinding;

  // Only one permission request is allowed at a time; a second call while one is in flight is
  // answered with "false" rather than queued.
  public QueryParam<Integer, ResultWrapper> pendingPermissionRequest;

  /**
   * Reply of a requestIgnoreBatteryOptimizations call that is waiting for the settings screen to
   * return. While it is set, a second such request answers false.
   */
  public ResultWrapper pendingBatteryResult;

  // region FlutterPlugin
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    // Application context rather than an activity, so it stays valid across activity
    // reattachments.
    context = binding.applicationContext;
    channel = new MethodChannel(binding.binaryMessenger, "usu/permissions");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Dropping the handler stops calls from reaching a plugin whose context is about to be
    // cleared.
    if (channel != null) channel.setMethodCallHandler(null);
    channel = null;
    context = null;
  }
  // endregion

  // region ActivityAware
  @Override
  public void onAttachedToActivity(ActivityBinding binding) {
    // Registers in both the binding's activity-result set and its permission-listener set so both
    // callbacks reach this plugin. The casts require the binding to be an ActivityBindingImpl
    // whose listener set is a HashSet.
    activityBinding = binding;
    ActivityBindingImpl engineBinding = (ActivityBindingImpl) binding;
    ((HashSet) engineBinding.activityResultListeners).add(this);
    engineBinding.addListener(this);
  }

  @Override
  public void onDetachedFromActivity() {
    // Unregisters from both listener sets, mirroring onAttachedToActivity, before the binding is
    // dropped.
    if (activityBinding != null) {
      ((HashSet) ((ActivityBindingImpl) activityBinding).activityResultListeners).remove(this);
    }
    if (activityBinding != null) ((ActivityBindingImpl) activityBinding).removeListener(this);
    activityBinding = null;

    // Resolve whatever is still pending with the current state.
    if (pendingPermissionRequest != null) {
      int code = ((Number) pendingPermissionRequest.first).intValue();
      ResultWrapper result = (ResultWrapper) pendingPermissionRequest.second;
      boolean granted = false;
      if (context != null) {
        switch (code) {
          case REQ_POST_NOTIFICATIONS:
            granted = new NotificationHelper(context).notificationManager.areNotificationsEnabled();
            break;
          case REQ_WRITE_STORAGE:
            granted = isStorageGranted(context);
            break;
        }
      }
      result.success(granted);
    }
    pendingPermissionRequest = null;

    // The waiting battery request is likewise answered with whether the exemption is held right
    // now.
    if (pendingBatteryResult != null) {
      pendingBatteryResult.success(isIgnoringBatteryOptimizations());
    }
    pendingBatteryResult = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
    // Re-registers with the new binding. Pending replies survive the configuration change, so the
    // recreated activity's callbacks can still answer them.
    onAttachedToActivity(binding);
  }

  /**
   * Unlike a full detach, pending replies are left waiting here, because the activity is expected
   * to return through onReattachedToActivityForConfigChanges.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {
    if (activityBinding != null) {
      ((HashSet) ((ActivityBindingImpl) activityBinding).activityResultListeners).remove(this);
    }
    if (activityBinding != null) ((ActivityBindingImpl) activityBinding).removeListener(this);
    activityBinding = null;
  }
  // endregion

  // region ActivityResultListener
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returning false leaves other request codes to other listeners.
    if (requestCode != REQ_IGNORE_BATTERY_OPTIMIZATIONS) return false;
    // Re-read the exemption instead of trusting resultCode.
    if (pendingBatteryResult != null) {
      pendingBatteryResult.success(isIgnoringBatteryOptimizations());
    }
    pendingBatteryResult = null;
    // True marks this activity result as consumed by the plugin.
    return true;
  }
  // endregion

  // region RequestPermissionsResultListener
  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the pending prompt's code is claimed; an empty answer (the prompt was cancelled)
    // counts as refused.
    if (pendingPermissionRequest == null || ((Number) pendingPermissionRequest.first).intValue() != requestCode) {
      return false;
    }
    ResultWrapper result = pendingPermissionRequest.second;
    // Cleared before answering so a new prompt can start as soon as this one is resolved.
    pendingPermissionRequest = null;
    // Only the first entry is read because requestPermission always asks for a single permission.
    result.success(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    return true;
  }
  // endregion

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Without a context none of the cases can read system services, so every method fails the same
    // way.
    if (context == null) {
      ((ResultWrapper) result).error("no_context", null, null);
      return;
    }

    // A null method name becomes "" and falls to the default branch, which answers notImplemented.
    switch (call.method != null ? call.method : "") {
      case "facts": {
        int sdk = Build.VERSION.SDK_INT;
        // Uses areNotificationsEnabled rather than the permission, so the value is meaningful
        // below Android 13 and also reflects the user's app-level toggle.
        boolean notifGranted = new NotificationHelper(context).notificationManager.areNotificationsEnabled();
        Activity notifActivity = activityBinding != null
            ? (HostActivity) ((ActivityBindingImpl) activityBinding).activity
            : null;
        // False without an activity, or below Android 13 where the permission constant is null.
        boolean notifRationale = notifActivity == null || POST_NOTIFICATIONS_PERMISSION == null
            ? false
            : notifActivity.shouldShowRequestPermissionRationale(POST_NOTIFICATIONS_PERMISSION);
        Map notif = CollectionUtils.mapOf(new QueryParam[] {
            new QueryParam<>("granted", notifGranted),
            new QueryParam<>("rationale", notifRationale)
        });

        // True on Android 10 and later without any check (see isStorageGranted).
        boolean storageGranted = isStorageGranted(context);
        Activity storageActivity = activityBinding != null
            ? (HostActivity) ((ActivityBindingImpl) activityBinding).activity
            : null;
        boolean storageRationale = storageActivity == null
            ? false
            : storageActivity.shouldShowRequestPermissionRationale(WRITE_EXTERNAL_PERMISSION);
        Map storage = CollectionUtils.mapOf(new QueryParam[] {
            new QueryParam<>("granted", storageGranted),
            new QueryParam<>("rationale", storageRationale)
        });

        boolean ignoring = isIgnoringBatteryOptimizations();

        // isBackgroundRestricted exists only from Android 9, so earlier versions report false.
        boolean bgRestricted = false;
        if (sdk >= Build.VERSION_CODES.P) {
          ActivityManager am = context.getSystemService(ActivityManager.class);
          if (am != null) bgRestricted = am.isBackgroundRestricted();
        }

        // True only when the "usu.progress" channel exists and has IMPORTANCE_NONE. A missing
        // manager or channel reports false.
        boolean progressBlocked = false;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm != null) {
          NotificationChannel progressChannel = nm.getNotificationChannel("usu.progress");
          if (progressChannel != null) {
            progressBlocked = progressChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
          }
        }

        // Null values become empty strings. Lowercasing uses Locale.ROOT so the result does not
        // depend on the device locale.
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String brand = Build.BRAND != null ? Build.BRAND : "";

        ((ResultWrapper) result).success(CollectionUtils.mapOf(new QueryParam[] {
            new QueryParam<>("sdkInt", sdk),
            new QueryParam<>("notif", notif),
            new QueryParam<>("storage", storage),
            new QueryParam<>("ignoringBatteryOptimizations", ignoring),
            new QueryParam<>("backgroundRestricted", bgRestricted),
            new QueryParam<>("progressChannelBlocked", progressBlocked),
            new QueryParam<>("manufacturer", manufacturer.toLowerCase(Locale.ROOT)),
            new QueryParam<>("brand", brand.toLowerCase(Locale.ROOT))
        }));
        break;
      }
      case "requestNotifications":
        // If notifications are already enabled, or no permission can be requested below Android
        // 13, the current state is returned directly, which can be false.
        boolean enabled = new NotificationHelper(context).notificationManager.areNotificationsEnabled();
        if (enabled || POST_NOTIFICATIONS_PERMISSION == null) {
          ((ResultWrapper) result).success(enabled);
        } else {
          requestPermission(POST_NOTIFICATIONS_PERMISSION, REQ_POST_NOTIFICATIONS, (ResultWrapper) result);
        }
        break;
      case "openNotificationSettings":
        // The reply is null whether or not a settings screen actually opened.
        Intent notifIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        startActivitySafely(notifIntent);
        ((ResultWrapper) result).success(null);
        break;
      case "openChannelSettings":
        // A missing or empty argument, or "progress", maps to "usu.progress". Any other value is
        // passed through as the channel ID.
        String channelId = call.argument("channel");
        if (channelId == null || channelId.equals("") || channelId.equals("progress")) {
          channelId = "usu.progress";
        }
        Intent channelIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
            .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        startActivitySafely(channelIntent);
        ((ResultWrapper) result).success(null);
        break;
      case "requestStorage":
        // Already granted, including every Android 10+ device, answers true without prompting.
        if (isStorageGranted(context)) {
          ((ResultWrapper) result).success(true);
        } else {
          requestPermission(WRITE_EXTERNAL_PERMISSION, REQ_WRITE_STORAGE, (ResultWrapper) result);
        }
        break;
      case "requestIgnoreBatteryOptimizations":
        // Already exempt answers true without showing anything.
        if (isIgnoringBatteryOptimizations()) {
          ((ResultWrapper) result).success(true);
          return;
        }

        Activity activity = activityBinding != null
            ? (HostActivity) ((ActivityBindingImpl) activityBinding).activity
            : null;
        // With no activity, or with a battery request already waiting, the answer is false at
        // once. Requests are not queued.
        if (activity == null || pendingBatteryResult != null) {
          ((ResultWrapper) result).success(false);
          return;
        }
        @SuppressWarnings("deprecation")
        Intent ignoreIntent = new Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.parse("package:" + context.getPackageName())
        );
        try {
          // Stored before launching so onActivityResult can find it. If no activity handles the
          // intent, the catch clears it, opens the app details screen and answers false.
          pendingBatteryResult = (ResultWrapper) result;
          activity.startActivityForResult(ignoreIntent, REQ_IGNORE_BATTERY_OPTIMIZATIONS);
        } catch (ActivityNotFoundException e) {
          pendingBatteryResult = null;
          startActivitySafely(new Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:" + context.getPackageName())
          ));
          ((ResultWrapper) result).success(false);
        }
        break;
      case "openPowerSettings":
        // The target selects an optional vendor screen. A null or unrecognised target leaves only
        // the two generic candidates.
        String target = call.argument("target");
        String opened = "none";
        Activity ctxActivity = activityBinding != null
            ? (HostActivity) ((ActivityBindingImpl) activityBinding).activity
            : null;
        if (ctxActivity != null) {
          String pkg = context.getPackageName();
          Intent oemIntent = null;
          if (target != null) {
            switch (target) {
              case "xiaomiAutostart": oemIntent = new Intent().setClassName(
                  "com.miui.securitycenter",
                  "com.miui.permcenter.autostart.AutoStartManagementActivity"
              ); break;
              case "huaweiLaunch": oemIntent = new Intent().setClassName(
                  "com.huawei.systemmanager",
                  "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
              ); break;
              case "samsungNeverSleep": oemIntent = new Intent("com.samsung.android.sm.ACTION_OPEN_CHECKABLE_LISTACTIVITY")
                  .setPackage("com.samsung.android.lool")
                  .putExtra("activity_type", 2); break;
            }
          }
          // Candidates in order of preference, with a null OEM entry dropped. The loop starts each
          // in turn and returns the label of the first that starts; if every start throws, or
          // there is no activity, it returns "none". For example, "huaweiLaunch" on a device
          // without that package throws ActivityNotFoundException, so app details is tried next
          // and "appDetails" is returned.
          ArrayList candidates = CollectionUtils.filterNotNull(new QueryParam[] {
              oemIntent == null ? null : new QueryParam<>("oem", oemIntent),
              new QueryParam<>("appDetails", new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                  Uri.parse("package:" + pkg))),
              new QueryParam<>("settings", new Intent(Settings.ACTION_SETTINGS))
          });
          for (Object element : candidates) {
            QueryParam candidate = (QueryParam) element;
            String label = (String) candidate.first;
            Intent intent = (Intent) candidate.second;
            try {
              ctxActivity.startActivity(intent);
              opened = label;
              break;
            } catch (RuntimeException ignored) {
            }
          }
        }
        ((ResultWrapper) result).success(opened);
        break;
      case "openAppDetails":
        startActivitySafely(new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + context.getPackageName())
        ));
        ((ResultWrapper) result).success(null);
        break;
      case "openStorageSettings":
        startActivitySafely(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        ((ResultWrapper) result).success(null);
        break;
      case "lastExitReason":
        // A null result is sent as null. Otherwise the reason code maps to its ApplicationExitInfo
        // constant name, and unlisted codes become "UNKNOWN".
        ExitReasonInfo info = EngineHelper.readLastExit(context);
        ((ResultWrapper) result).success(info == null ? null : switch (info.reason) {
          case ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF";
          case ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED";
          case ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY";
          case ApplicationExitInfo.REASON_CRASH -> "CRASH";
          case ApplicationExitInfo.REASON_CRASH_NATIVE -> "CRASH_NATIVE";
          case ApplicationExitInfo.REASON_ANR -> "ANR";
          case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION_FAILURE";
          case ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION_CHANGE";
          case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE_RESOURCE_USAGE";
          case ApplicationExitInfo.REASON_USER_REQUESTED -> "USER_REQUESTED";
          case ApplicationExitInfo.REASON_USER_STOPPED -> "USER_STOPPED";
          case ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY_DIED";
          case ApplicationExitInfo.REASON_OTHER -> "OTHER";
          case ApplicationExitInfo.REASON_FREEZER -> "FREEZER";
          case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "PACKAGE_STATE_CHANGE";
          case ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "PACKAGE_UPDATED";
          default -> "UNKNOWN";
        });
        break;
      default:
        ((ResultWrapper) result).notImplemented();
    }
  }

  // region Helpers
  public static boolean isStorageGranted(Context context) {
    // Android 10 and above count as granted without a check. Only Android 9 and below consult the
    // WRITE_EXTERNAL_STORAGE grant.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Prompts only when an activity is attached and no other prompt is waiting; otherwise it answers
   * false immediately. A stored reply is later answered by onRequestPermissionsResult or
   * onDetachedFromActivity.
   */
  public void requestPermission(String permission, int requestCode, ResultWrapper result) {
    Activity activity = activityBinding != null
        ? (HostActivity) ((ActivityBindingImpl) activityBinding).activity
        : null;
    if (activity != null && pendingPermissionRequest == null) {
      pendingPermissionRequest = new QueryParam<>(requestCode, result);
      activity.requestPermissions(new String[] {permission}, requestCode);
      return;
    }
    result.success(false);
  }

  /**
   * Returns false when there is no context or PowerManager, so callers cannot tell "not exempt"
   * apart from "cannot check".
   */
  public boolean isIgnoringBatteryOptimizations() {
    Context ctx = context;
    if (ctx == null) return false;
    PowerManager powerManager = ctx.getSystemService(PowerManager.class);
    if (powerManager == null) return false;
    return powerManager.isIgnoringBatteryOptimizations(ctx.getPackageName());
  }

  /**
   * Prefers the activity. Without one it falls back to the application context with
   * FLAG_ACTIVITY_NEW_TASK, which starting from a non-activity context requires. With neither,
   * nothing is shown.
   */
  public void startActivitySafely(Intent intent) {
    Activity activity = activityBinding != null
        ? (HostActivity) ((ActivityBindingImpl) activityBinding).activity
        : null;
    try {
      if (activity != null) activity.startActivity(intent);
      else if (context != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    } catch (ActivityNotFoundException e) {
      // Fall back to the app's own details screen when the settings action is missing.
      if (context != null) {
        // Only ActivityNotFoundException leads here. Any failure while opening the fallback screen
        // goes to ResultUtils.recordFailure instead of being thrown.
        try {
          Intent fallback = new Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:" + context.getPackageName())
          );
          if (activity != null) activity.startActivity(fallback);
          else context.startActivity(fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable failure) {
          ResultUtils.recordFailure(failure);
        }
      }
    }
  }
  // endregion
}
