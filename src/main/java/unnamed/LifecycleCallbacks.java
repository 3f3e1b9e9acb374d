/*
 * Tracks one activity through three flags: started once it starts, destroyed once it is destroyed,
 * at which point the reference is dropped, and stopQueued once a stop has been posted. After the
 * destroy, a pause with no start seen in between calls queueStop with the token that PostedAction
 * recorded. Success clears the token, so the stop is posted only once.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activity being recreated below API 28. If it is destroyed without having been
 * started again, its stop would be lost, so the stop is queued by hand on the main thread.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /** The binder token of the recreation in progress; set by PostedAction kind 2. */
    public Object token;
    public Activity activity;
    public boolean started;
    public boolean stopQueued;
    public boolean destroyed;

    public LifecycleCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (a == activity) {
            started = true;
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        // a is not compared with activity, which is null by now; queueStop instead requires that
        // the pausing activity's current token is the recorded one.
        if (destroyed && !stopQueued && !started && queueStop(token, a)) {
            stopQueued = true;
            token = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    /** Posts performStopActivity for the recreated token; false when that is not possible. */
    private static boolean queueStop(Object token, Activity a) {
        try {
            Object thread = ActivityHooks.records.get(a);
            // Nothing is posted unless the activity's record is known and its current token is
            // still the recorded one, so a stale token never reaches the stop call.
            if (thread == null || token == null || ActivityHooks.tokens.get(a) != token) {
                return false;
            }
            // Posted at the front of the queue, so the stop runs before messages already waiting
            // on the handler.
            ActivityHooks.handler.postAtFrontOfQueue(() -> {
                try {
                    if (ActivityHooks.stopHook != null) {
                        // The four-argument stop takes a reason string; without it, the older
                        // three-argument form is used.
                        ActivityHooks.stopHook.invoke(thread, token, false, "AppCompat recreation");
                    } else {
                        ActivityHooks.legacyStopHook.invoke(thread, token, false);
                    }
                } catch (Throwable e) {
                    // The platform refused the stop; the activity stays as it is.
                }
            });
            return true;
        } catch (Throwable e) {
            // A failed lookup counts as not queued, so stopQueued stays false and a later pause
            // tries again.
            return false;
        }
    }
}
