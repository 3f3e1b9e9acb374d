/*
 * Hosts the Flutter engine, registers the app's plugins, and forwards share and view launch
 * intents to Dart over the "usu/launch" channel. Each new intent is parsed into a map, filtered by
 * the throttle, used to cancel a matching notification, and then invoked on the channel. Start,
 * stop and destroy update a lazily created LifecycleState. Each of them increments its generation
 * counter, so a delayed stop task keeps the value it was posted with. Picture-in-picture entry and
 * mode changes go through the shared PipSession's controller.
 */
package com.garvonex.usu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import kotlin.text.MatchResult;

import unnamed.ActivityProvider;
import unnamed.AppUpdatePlugin;
import unnamed.BrowserPlugin;
import unnamed.BufferLimiter;
import unnamed.ContextRunner;
import unnamed.StopDelayTask;
import unnamed.ErrorCodes;
import unnamed.EventSink;
import unnamed.Failures;
import unnamed.HostActivity;
import unnamed.LifecycleState;
import unnamed.MapBuilder;
import unnamed.MethodChannel;
import unnamed.NotificationHelper;
import unnamed.DownloadMath;
import unnamed.DownloadNotifier;
import unnamed.NotifTapFilter;
import unnamed.PermissionsPlugin;
import unnamed.PipController;
import unnamed.PipSession;
import unnamed.QueryParam;
import unnamed.StateLazy;
import unnamed.StringsKt;
import unnamed.UsuEnginePlugin;
import unnamed.VideoPlayerPlugin;

public final class MainActivity extends HostActivity {
   /**
    * Stays null until configureFlutterEngine runs, so onNewIntent checks it before invoking.
    */
   public MethodChannel methodChannel;
   /**
    * Given the current time and the map's toString key, it decides whether a repeated launch map
    * is forwarded again.
    */
   public final NotifTapFilter launchThrottle = new NotifTapFilter(3, false);
   public static final int INITIAL_STATE = 0;
   public final Handler mainHandler;
   public final StateLazy stateLazy;
   public Map lastResult;
   public Map lastParams;

   public MainActivity() {
      this.mainHandler = new Handler(Looper.getMainLooper());
      ActivityProvider provider = new ActivityProvider(this, 0);
      // The LifecycleState is built from the provider on the first getValue call, which comes from
      // the lifecycle callbacks.
      this.stateLazy = new StateLazy(provider);
   }

   /**
    * Registers the app's plugins with the engine and opens the channel that launch intents reach
    * the Dart side on.
    */
   @Override
   public final void configureFlutterEngine(FlutterEngine engine) {
      super.configureFlutterEngine(engine);
      engine.getPlugins().add(new UsuEnginePlugin());
      engine.getPlugins().add(new PermissionsPlugin());
      engine.getPlugins().add(new AppUpdatePlugin());
      engine.getPlugins().add(new BrowserPlugin());
      engine.getPlugins().add(new VideoPlayerPlugin());
      // The channel is created after the app's own plugins and before the library plugins. An
      // intent handled before this point is parsed but never sent to Dart.
      this.methodChannel = new MethodChannel(engine.getDartExecutor(), "usu/launch");
      // The library plugins the Dart side uses, as Flutter's generated registrant adds them.
      engine.getPlugins().add(new com.it_nomads.fluttersecurestorage.FlutterSecureStoragePlugin());
      engine.getPlugins().add(new dev.fluttercommunity.plus.share.SharePlusPlugin());
      engine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
      engine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
   }

   @Override
   public final void onStart() {
      super.onStart();
      LifecycleState state = (LifecycleState)this.stateLazy.getValue();
      // Clears the stop flag and the pending count, and bumps the generation so any stop task
      // posted earlier holds an older value.
      state.stopped = false;
      ++state.generation;
      state.pendingCount = 0;
   }

   @Override
   public final void onStop() {
      super.onStop();
      LifecycleState state = (LifecycleState)this.stateLazy.getValue();
      state.stopped = true;
      // The generation after the increment goes to the task posted below, which runs one second
      // later on the state's handler.
      int generation = ++state.generation;
      state.handler.postDelayed(1000L, new StopDelayTask(generation, 1, state));
   }

   @Override
   public final void onUserLeaveHint() {
      super.onUserLeaveHint();
      PipSession session = PipSession.instance;
      if (session != null) {
         PipController controller = session.controller;
         // Auto-entry here runs only below API 31, and only when the controller enables it and has
         // an aspect ratio.
         if (controller != null && controller.autoEnterEnabled && Build.VERSION.SDK_INT < 31) {
            int width = ((Number)controller.aspectRatio.key).intValue();
            int height = ((Number)controller.aspectRatio.value).intValue();
            HostActivity activity = controller.activity;
            if (activity != null) {
               // Replaces the controller's aspect ratio with a fresh pair built from the same
               // width and height before the params are built.
               controller.aspectRatio = ErrorCodes.create(width, height);
               try {
                  activity.enterPictureInPictureMode(controller.buildPictureInPictureParams(activity));
               } catch (IllegalStateException | IllegalArgumentException e) {
                  // Picture-in-picture cannot be entered right now.
               }
            }
         }
      }
   }

   @Override
   public final void onDestroy() {
      LifecycleState state = (LifecycleState)this.stateLazy.getValue();
      // Read before the reset below clears the count, which decides whether views need a
      // visibility refresh.
      boolean hadPending = state.pendingCount > 0;
      state.stopped = false;
      ++state.generation;
      state.pendingCount = 0;
      state.scheduler.cancelAll();
      if (hadPending) {
         // The root view may already be gone. In that case the list stays empty and nothing is
         // dispatched.
         View root = (View)state.viewRef.get();
         BufferLimiter limiter = state.limiter;
         ArrayList views = new ArrayList();
         if (root != null) {
            ContextRunner.collectViews(limiter, views, root);
         }

         int size = views.size();
         for (int i = 0; i < size; i++) {
            View view = (View)views.get(i);
            // Re-sends each collected view's current window visibility to that view.
            view.dispatchWindowVisibilityChanged(view.getWindowVisibility());
         }
      }

      // Called only after the state is reset and its scheduler is cleared.
      super.onDestroy();
   }

   @Override
   public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
      super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
      PipSession session = PipSession.instance;
      if (session != null) {
         PipController controller = session.controller;
         if (controller != null) {
            EventSink listener = controller.listener;
            if (listener != null) {
               // The listener gets a one-entry map, e.g. {active=true} on entering
               // picture-in-picture.
               Map event = Collections.singletonMap("active", isInPictureInPictureMode);
               listener.success(event);
            }
         }
      }

   }

   @Override
   public final void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Makes getIntent return this intent instead of the one that first launched the activity.
      this.setIntent(intent);
      Map params = parseLaunchIntent(intent);
      if (params != null) {
         // Two VIEW intents with the same data give the same key, e.g. "{action=view, data=x}", so
         // the throttle sees them as repeats.
         String key = params.toString();
         long now = SystemClock.elapsedRealtime();
         if (this.launchThrottle.accept(now, "launch", key)) {
            this.cancelNotification(params);
            MethodChannel channel = this.methodChannel;
            if (channel != null) {
               channel.invokeMethod("launch", params, null);
            }
         }
      }

   }

   public final boolean cancelNotification(Map params) {
      String data = (String)params.get("data");
      MatchResult match;
      QueryParam parts;
      // The whole data string must match LIST_ROUTE. Capture groups 1 and 2 become the key and the
      // value.
      if (data != null && (match = DownloadNotifier.LIST_ROUTE.matchEntire(data)) != null) {
         Object first = match.getGroupValues().get(1);
         Object second = match.getGroupValues().get(2);
         parts = new QueryParam(first, second);
      } else {
         parts = null;
      }
      if (parts == null) {
         return false;
      }

      String key = (String)parts.key;
      String value = (String)parts.value;
      // Resume notifications share one fixed id; others derive their id from the value.
      int notificationId = ContextRunner.areEqual(key, "resume_by") ? 1003 : DownloadMath.notificationId(value);
      try {
         new NotificationHelper(this).notificationManager.cancel(null, notificationId);
         return true;
      } catch (Throwable e) {
         Failures.create(e);
         return true;
      }
   }

   /**
    * Returns null for a null intent, a missing action, any action other than SEND or VIEW, or a
    * missing text or data payload.
    */
   public static Map parseLaunchIntent(Intent payload) {
      if (payload == null) {
         return null;
      }
      String action = payload.getAction();
      if (action == null) {
         return null;
      }
      // Matches on the hash first, then checks equals, since different strings can share a hash.
      switch(action.hashCode()) {
      case -1173264947:
         if (action.equals("android.intent.action.SEND")) {
            String text = payload.getStringExtra("android.intent.extra.TEXT");
            if (text == null) {
               return null;
            }

            // Caps the shared text at 4000 characters before it crosses the channel.
            String truncated = StringsKt.truncate(4000, text);
            String subject = payload.getStringExtra("android.intent.extra.SUBJECT");
            return MapBuilder.of(
                new QueryParam("action", "send"),
                new QueryParam("text", truncated),
                new QueryParam("subject", subject != null ? StringsKt.truncate(4000, subject) : "")
            );
         }
         break;
      case -1173171990:
         if (action.equals("android.intent.action.VIEW")) {
            // The intent's data URI as a string, capped at 4000 characters below.
            String data = payload.getDataString();
            if (data == null) {
               return null;
            }

            return MapBuilder.of(
                new QueryParam("action", "view"),
                new QueryParam("data", StringsKt.truncate(4000, data))
            );
         }
      }

      return null;
   }
}
