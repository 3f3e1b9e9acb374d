/*
 * Records activity lifecycle events in a shared ActivityTrackerState and reports visibility
 * changes through its reporter. The visible count is the size of startedActivities, plus one while
 * fromBackground is set. On start and stop, the code compares that count before and after the
 * change: a rise from zero reports ("bg","shown") and a drop to zero reports ("bg","hidden").
 * activityCount follows creations and destructions, and ("closed","app") is reported when it
 * reaches zero outside a configuration change.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;

final public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final ActivityTrackerState tracker;

    public ActivityLifecycleTracker(ActivityTrackerState activityTrackerState) {
        this.tracker = activityTrackerState;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // getClass() only forces a NullPointerException when activity is null.
        activity.getClass();
        ActivityTrackerState activityTrackerState = this.tracker;
        activityTrackerState.createdActivities.add(activity);
        activityTrackerState.activityCount++;
    }

    @Override
    public final void onActivityStarted(Activity activity) {

        activity.getClass();
        ActivityTrackerState activityTrackerState = this.tracker;
        // The count is taken before the add. For example, with nothing started and fromBackground
        // false the count is 0, so the first new start reports shown.
        int sum = activityTrackerState.startedActivities.size() + (activityTrackerState.fromBackground ? 1 : 0);
        // Starting an activity that is already in the set returns false and reports nothing.
        if (activityTrackerState.startedActivities.add(activity)) {
            // Starting an activity that onActivityCreated never recorded clears fromBackground, so
            // the flag stops counting as a visible unit.
            if (!activityTrackerState.createdActivities.contains(activity))
                activityTrackerState.fromBackground = false;
            if (sum == 0)
                activityTrackerState.reporter.report("bg", "shown");
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
        ActivityTrackerState activityTrackerState = this.tracker;
        int sum = (activityTrackerState.fromBackground ? 1 : 0) + activityTrackerState.startedActivities.size();
        Set set = activityTrackerState.startedActivities;
        // For an activity that was never recorded as started, the only effect is clearing
        // fromBackground, and only when the flag is set and the activity is not in
        // createdActivities.
        if (!set.remove(activity)) {
            if (!activityTrackerState.fromBackground || activityTrackerState.createdActivities.contains(activity))
                return;
            activityTrackerState.fromBackground = false;
        }
        // Hidden needs a positive count before and zero after, outside a configuration change. For
        // example, one started activity with the flag clear gives 1 before and 0 after, so hidden
        // is reported.
        if (sum <= 0 || (set.size() + (activityTrackerState.fromBackground ? 1 : 0)) != 0 || activity.isChangingConfigurations())
            return;
        activityTrackerState.reporter.report("bg", "hidden");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        bundle.getClass();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
        ActivityTrackerState activityTrackerState = this.tracker;
        activityTrackerState.createdActivities.remove(activity);
        activityTrackerState.startedActivities.remove(activity);
        int i = activityTrackerState.activityCount;
        // The guard keeps activityCount from going below zero when a destroy arrives without a
        // matching recorded creation.
        if (i > 0) {
            int i2 = i - 1;
            activityTrackerState.activityCount = i2;
            if (i2 != 0 || activity.isChangingConfigurations())
                return;
            activityTrackerState.reporter.report("closed", "app");
        }
    }
}
