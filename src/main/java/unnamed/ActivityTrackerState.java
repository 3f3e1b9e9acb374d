/*
 * A mutable holder with no logic of its own: two weakly keyed activity sets, a counter, a flag and
 * a fixed reporter.
 */
package unnamed;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What ActivityLifecycleTracker counts: the created and started activities (weakly held, so a
 * destroyed one can go), how many are alive, whether the process started in the background; the
 * reporter is the lifecycle report (ProcessStateHandler kind 1).
 */
public final class ActivityTrackerState {
    /**
     * Built with newSetFromMap over a WeakHashMap, so an activity that is garbage-collected drops
     * out without a removal call.
     */
    public final Set<Activity> createdActivities = Collections.newSetFromMap(new WeakHashMap<>());
    public final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<>());
    public int activityCount;
    public boolean fromBackground;
    public final ProcessStateHandler reporter;

    public ActivityTrackerState(ProcessStateHandler reporter) {
        this.reporter = reporter;
    }
}
