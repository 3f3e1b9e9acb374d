/*
 * Bundles many unrelated small jobs into one Runnable type: each instance holds a kind and a
 * target, and run() switches on the kind, casts the target to the type that case needs and acts on
 * it. The kind therefore fixes the target's type. The typed constructors pin the kind themselves,
 * so their targets always match. Jobs include recreating an activity, loading emoji font metadata,
 * draining a serial executor, updating an audio session id and refreshing network bandwidth state.
 * Case 7 reschedules itself until its queue is empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.PlayerMessage;

import com.garvonex.usu.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.Unit;

// Runs one of several small tasks on the target object, chosen by kind.
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;

   /**
    * Nothing ties kind to target here; a target of the wrong type fails with ClassCastException
    * only when run() executes, and kinds outside 0 to 28 reach the default branch.
    */
   public TaskRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * variant is ignored; every instance built here runs case 15.
    */
   public TaskRunnable(PlayerImpl target, int variant) {
      this.kind = 15;
      this.target = target;
   }

   /**
    * Only the message is kept; the player is dropped, and case 16 delivers the message on
    * whichever thread runs this.
    */
   public TaskRunnable(PlayerImpl target, PlayerMessage container) {
      this.kind = 16;
      this.target = container;
   }

   /**
    * The worker becomes the target and the arguments are discarded.
    */
   public TaskRunnable(Worker delegate, WorkerArgs invocationArgs) {
      this.kind = 11;
      this.target = delegate;
   }

   private final void unused() {
   }

   /**
    * Handles kind 21 with a FontLoader target. It fetches the font, builds a typeface and a
    * memory-mapped file from it, creates a MetadataRepo and reports onLoaded. Any failure along
    * the way, including a non-zero fetch status, is reported through onFailed instead. finish()
    * runs after either outcome, but not when no listener was registered at the start.
    */
   private final void loadEmojiMetadata() {
      FontLoader loader = (FontLoader) this.target;
      synchronized(loader.lock) {
         // With no listener there is nobody to notify, so the method returns before fetching and
         // without calling finish().
         if (loader.listener == null) {
            return;
         }
      }

      try {
         FontsContractCompat.FontInfo result = loader.fetchFonts();
         int status = result.getResultCode();
         if (status == 2) {
            synchronized(loader.lock) {
            }
         }

         // Status 1, for example, throws with a message ending "(1)", which the outer catch turns
         // into onFailed.
         if (status != 0) {
            throw new RuntimeException("fetchFonts result is not OK. (" + status + ')');
         }

         MetadataRepo repo;
         try {
            int traceEnabled = Build.VERSION.SDK_INT;
            // This outer section is closed on every path: by the catch below on failure, or right
            // after the try on success.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            Context context = loader.context;
            FontsContractCompat.FontInfo[] results = new FontsContractCompat.FontInfo[]{result};
            TypefaceFactory factory = ResultSetMapper.impl;
            Trace.beginSection(CollectionOverflowKt.traceSectionName("TypefaceCompat.createFromFontInfo"));
            Typeface typeface;
            try {
               typeface = ResultSetMapper.impl.createFromFontInfo(context, results, 0);
            } finally {
               Trace.endSection();
            }

            MappedByteBuffer buffer = ErrorCodes.openMappedFile(loader.context, result.getUri());
            // A missing buffer or typeface counts as a failure.
            if (buffer == null || typeface == null) {
               throw new RuntimeException("Unable to open file.");
            }

            // If creation throws, its own section is closed here before rethrowing, and the outer
            // catch then closes the buildTypeface section, keeping begin and end calls paired.
            try {
               Trace.beginSection("EmojiCompat.MetadataRepo.create");
               repo = MetadataRepo.create(typeface, buffer);
            } catch (Throwable e) {
               int traceState = Build.VERSION.SDK_INT;
               Trace.endSection();
               throw e;
            }

            Trace.endSection();
         } catch (Throwable e) {
            int traceState = Build.VERSION.SDK_INT;
            Trace.endSection();
            throw e;
         }

         Trace.endSection();
         // The listener is read again under the lock, so one removed during loading receives
         // nothing, while finish() still runs.
         synchronized(loader.lock) {
            EmojiCompat.MetadataRepoLoaderCallback listener = loader.listener;
            if (listener != null) {
               listener.onLoaded(repo);
            }
         }

         loader.finish();
         return;
      } catch (Throwable e) {
         synchronized(loader.lock) {
            EmojiCompat.MetadataRepoLoaderCallback listener = loader.listener;
            if (listener != null) {
               listener.onFailed(e);
            }
         }
      }

      loader.finish();
   }

   @Override
   public final void run() {
      switch(this.kind) {
      // Recreates the activity unless it is already finishing. From SDK 28 on, a plain recreate()
      // is used. Below that, a hooked path registers lifecycle callbacks and posts actions around
      // the recreate; on SDK 26 and 27 it calls the reflective method on the activity record
      // instead.
      case 0: {
         Activity activity = (Activity) this.target;
         if (!activity.isFinishing()) {
            Handler handler = ActivityHooks.handler;
            Method method = ActivityHooks.method;
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 28) {
               activity.recreate();
            } else {
               hooked: {
                  // The hooked path needs a stop hook, and on SDK 26 and 27 also the reflective
                  // method; otherwise control drops to the plain recreate below.
                  if ((sdk != 26 && sdk != 27 || method != null)
                        && (ActivityHooks.stopHook != null || ActivityHooks.legacyStopHook != null)) {
                     Object token;
                     Object record;
                     Application application;
                     LifecycleCallbacks callbacks;
                     boolean isOreo;
                     try {
                        token = ActivityHooks.tokens.get(activity);
                        if (token == null) {
                           break hooked;
                        }

                        record = ActivityHooks.records.get(activity);
                        if (record == null) {
                           break hooked;
                        }

                        application = activity.getApplication();
                        callbacks = new LifecycleCallbacks(activity);
                        application.registerActivityLifecycleCallbacks(callbacks);
                        handler.post(new PostedAction(callbacks, 2, token));
                        isOreo = sdk == 26 || sdk == 27;
                     } catch (Throwable e) {
                        break hooked;
                     }

                     try {
                        try {
                           if (isOreo) {
                              method.invoke(record, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                           } else {
                              activity.recreate();
                           }
                        } finally {
                           // Posted in finally, so the follow-up action with the application and
                           // callbacks is queued whether or not the recreate step throws.
                           handler.post(new PostedAction(application, 3, callbacks));
                        }
                        // Returning skips the fallback, so a successful hooked path recreates
                        // once; any throw instead reaches the plain recreate below.
                        return;
                     } catch (Throwable e) {
                        break hooked;
                     }
                  }
               }

               activity.recreate();
            }
         }
         return;
      }
      case 1: {
         // Counts down under the lock unless cancelled. Reaching exactly zero completes the
         // countdown. Going below zero, as when remaining is already 0 and becomes -1, stores an
         // IllegalStateException as the error instead.
         Countdown countdown = (Countdown) this.target;
         synchronized(countdown.lock) {
            if (!countdown.cancelled) {
               long remaining = countdown.remaining - 1L;
               countdown.remaining = remaining;
               if (remaining <= 0L) {
                  if (remaining < 0L) {
                     IllegalStateException error = new IllegalStateException();
                     synchronized(countdown.lock) {
                        countdown.error = error;
                     }
                  } else {
                     countdown.complete();
                  }
               }
            }
         }
         return;
      }
      case 2: {
         PanelState panelState = (PanelState) this.target;
         if (panelState.config.visible) {
            panelState.host.controller.update(3, false);
         }
         return;
      }
      case 3:
         ((ReleasableTask) this.target).release();
         return;
      case 4: {
         ThreadChecker task = (ThreadChecker) this.target;
         // Off the checker's thread this kind does nothing.
         if (Thread.currentThread() == task.thread) {
            task.sendEvent(-1, new EventInvoker(7));
         }
         return;
      }
      case 5: {
         PendingRunnable pendingRunnable = (PendingRunnable) this.target;
         Runnable pending = pendingRunnable.pending;
         // The pending runnable runs at most once because it is cleared after running; if it
         // throws, it stays set.
         if (pending != null) {
            pending.run();
            pendingRunnable.pending = null;
         }
         return;
      }
      case 6:
         Notifier.dispatch((Notifier) this.target);
         return;
      case 7: {
         SerialExecutor serialExecutor = (SerialExecutor) this.target;
         Executor executor = serialExecutor.executor;
         ConcurrentLinkedQueue queue = serialExecutor.queue;
         AtomicBoolean running = serialExecutor.running;
         // Only one thread at a time gets past compareAndSet; a losing run does nothing and relies
         // on the active run's finally block to reschedule.
         if (running.compareAndSet(false, true)) {
            try {
               // Each execution runs at most one queued task, so three queued tasks take three
               // chained executions.
               Runnable next = (Runnable) queue.poll();
               if (next != null) {
                  next.run();
               }
            } finally {
               running.set(false);
               // The flag is cleared before the queue check, so work added while a task ran is
               // still picked up by the rescheduled run.
               if (!queue.isEmpty()) {
                  executor.execute(new TaskRunnable(7, serialExecutor));
               }
            }
         }
         return;
      }
      case 8: {
         AnalyticsCollector analytics = (AnalyticsCollector) this.target;
         analytics.notifyListeners(analytics.getEventTime(), 1028, new ListenerAction(11));
         analytics.flusher.flush();
         return;
      }
      case 9: {
         WatchdogTask watchdog = (WatchdogTask) this.target;
         // Below 300000 nothing happens; at or above it the session is marked stalled and the
         // count restarts from zero.
         if (watchdog.elapsedMs >= 300000L) {
            ((SessionFlags) watchdog.container.session).stalled = true;
            watchdog.elapsedMs = 0L;
         }
         return;
      }
      case 10: {
         ConfigTask configTask = (ConfigTask) this.target;
         // Message 10 is sent only when all four conditions hold: config enabled, SDK 32 or later,
         // a store with its flag set, and a player.
         if (configTask.config.enabled && Build.VERSION.SDK_INT >= 32) {
            MediaFileStore store = configTask.store;
            if (store != null && store.flag) {
               PlayerImpl player = configTask.player;
               if (player != null) {
                  player.messageHandler.obtainMessage(10, null).send();
               }
            }
         }
         return;
      }
      case 11:
         ((Worker) this.target).queue.drain();
         return;
      case 12:
         ((Finisher) this.target).finish();
         return;
      case 13:
         ((Pausable) this.target).pauseController.pause();
         return;
      case 14: {
         AudioSessionTask task = (AudioSessionTask) this.target;
         SessionState sessionState = task.sessionState;
         Context context = task.context;
         String deviceInfo = Util.DEVICE_DEBUG_INFO;
         // A generated id of -1 is stored and compared as 0.
         int sessionId = DelayUtils.getAudioManager(context).generateAudioSessionId();
         if (sessionId == -1) {
            sessionId = 0;
         }

         // The current id depends on which handler's looper runs this; when the primary looper
         // doesn't match, the secondary one is passed to checkArgument.
         Looper looper = Looper.myLooper();
         Object currentId;
         if (looper == ((MessagePool) sessionState.primaryHandler).handler.getLooper()) {
            currentId = sessionState.primaryId;
         } else {
            Preconditions.checkArgument(looper == ((MessagePool) sessionState.secondaryHandler).handler.getLooper());
            currentId = sessionState.secondaryId;
         }

         // Only a changed id does work: it is written to secondaryId, posted to the primary
         // handler if that thread is alive, and sent to the player as message 40 at the front of
         // its queue.
         if (((Integer) currentId).intValue() != sessionId) {
            Integer newId = (Integer) (sessionState.secondaryId = sessionId);
            SessionUpdate update = new SessionUpdate(sessionState, newId, 0);
            MessagePool primary = (MessagePool) sessionState.primaryHandler;
            if (primary.handler.getLooper().getThread().isAlive()) {
               primary.post(update);
            }

            MessagePool messageHandler = task.player.messageHandler;
            PooledMessage pooled = MessagePool.obtain();
            Handler handler = messageHandler.handler;
            Message message = handler.obtainMessage(40, sessionId, 0);
            pooled.message = message;
            handler.sendMessageAtFrontOfQueue(message);
            pooled.recycle();
         }
         return;
      }
      case 15: {
         AnalyticsCollector analytics = ((PlayerImpl) this.target).analytics;
         analytics.notifyListeners(analytics.getEventTime(), 1034, new ListenerAction(4));
         return;
      }
      case 16: {
         PlayerMessage task = (PlayerMessage) this.target;
         try {
            synchronized(task) {
            }

            // The message is marked processed in finally, so it counts as delivered even when its
            // handler throws.
            try {
               task.getTarget().handleMessage(task.getType(), task.getPayload());
            } finally {
               task.markAsProcessed(true);
            }
            return;
         } catch (ExoPlaybackException e) {
            Logs.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            throw new RuntimeException(e);
         }
      }
      case 17: {
         ListenerHost host = (ListenerHost) this.target;
         host.dispatcher.enqueue(new ListenerTask(host, 5), true);
         return;
      }
      case 18:
         ((FlutterJNI) ((EngineBinding) this.target).engine.jni).prefetchDefaultFontManager();
         return;
      case 19:
         break;
      case 20:
         ((ResultWrapper) this.target).notImplemented();
         break;
      case 21:
         this.loadEmojiMetadata();
         return;
      case 22:
         ((Logger2) this.target).flush();
         return;
      case 23: {
         ResultSink sink = (ResultSink) this.target;
         if (sink != null) {
            sink.complete(null);
         }
         return;
      }
      case 24: {
         WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) ((Coordinator) this.target).primary;
         try {
            // The lock is released only if held, and any error is logged rather than thrown.
            if (wifiLock.isHeld()) {
               wifiLock.release();
            }
         } catch (Throwable e) {
            ErrorLogger.log(e);
         }
         return;
      }
      case 25: {
         Invocable callable = (Invocable) this.target;
         int launchCount = MainActivity.INITIAL_STATE;
         callable.call();
         return;
      }
      case 26: {
         GlHolder holder = (GlHolder) this.target;
         try {
            holder.objects.release(Preconditions.currentEglContext());
         } catch (Exception e) {
            Logs.error("MultiInputVG", "Error releasing GlObjectsProvider", e);
         }
         return;
      }
      case 27: {
         GlHolder holder = ((GlHolderHost) this.target).holder;
         holder.surfaces.unregister(holder.surface);
         return;
      }
      case 28: {
         // Refreshes network bandwidth state only while the source's listener still exists.
         SignalSource source = (SignalSource) this.target;
         ListenerRef ref = (ListenerRef) source.ref.get();
         if (ref != null) {
            int networkType = source.provider.getNetworkType();
            NetworkState state = ref.state;
            synchronized(state) {
               int lastType = state.lastNetworkType;
               // Work happens only when the last type is 0 or a reset is pending, and either the
               // type changed or no country is known yet. For example, last type 0 and new type 2
               // with no country passes, but last type 2 with no pending reset does not, even if
               // the type changed.
               if ((lastType == 0 || state.resetPending) && (lastType != networkType || state.countryCode == null)) {
                  state.lastNetworkType = networkType;
                  // Types 0, 1 and 8 only record the new type; every other type re-estimates and
                  // resets below.
                  if (networkType != 1 && networkType != 0 && networkType != 8) {
                     // The country is resolved once: from the telephony network country when
                     // present and non-empty, else from the default locale.
                     if (state.countryCode == null) {
                        Context context = state.context;
                        String deviceInfo = Util.DEVICE_DEBUG_INFO;
                        String country;
                        TelephonyManager telephony;
                        String networkCountryIso;
                        if (context != null
                              && (telephony = (TelephonyManager) context.getSystemService("phone")) != null
                              && !TextUtils.isEmpty(networkCountryIso = telephony.getNetworkCountryIso())) {
                           country = ErrorCodes.normalizeCountry(networkCountryIso);
                        } else {
                           country = ErrorCodes.normalizeCountry(Locale.getDefault().getCountry());
                        }

                        state.countryCode = country;
                     }

                     state.estimatedBitrate = state.bitrateFor(networkType);
                     long now = SystemClock.elapsedRealtime();
                     // The reported interval is the time since the last sample, or 0 when no
                     // samples have been taken.
                     state.notifySample(state.sampleCount > 0 ? (int) (now - state.lastElapsed) : 0, state.bytesTransferred, state.estimatedBitrate);
                     state.lastElapsed = now;
                     // Counters and the sliding window are then cleared, so later samples start
                     // fresh under the new network type.
                     state.bytesTransferred = 0L;
                     state.pendingBytes = 0L;
                     state.pendingSamples = 0L;
                     SlidingPercentile window = state.window;
                     ((ArrayList) window.samples).clear();
                     window.index = -1;
                     window.sum = 0;
                     window.count = 0;
                  }
               }
            }
         }
         return;
      }
      // Every kind not matched above, including negative ones, ends up here.
      default:
         ((io.flutter.plugin.platform.c) this.target).h(false);
         return;
      }
   }
}
