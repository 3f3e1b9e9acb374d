/*
 * Holds one of three records in two untyped slots plus two typed ones: a path with its own new
 * list of waiting results, any payload and state pair given as they are, or a result registry with
 * an activity tracker, in which case payload and state stay null.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A task record of the usu/app_update plugin. The download task holds the APK path and the
 * results waiting for it; the install task holds the download task and its InstallReceiver.
 */
public final class IntentLauncher {
    public final Object payload;
    public final Object state;

    /** A download task: every "install" call for this path waits in state. */
    public IntentLauncher(String path) {
        this.payload = path;
        // Each path gets a new list, so tasks for different paths never share their waiters.
        this.state = new ArrayList();
    }

    public IntentLauncher(Object payload, Object state) {
        this.payload = payload;
        this.state = state;
    }

    /** The activity-result role (the player's file actions): requests wait in registry. */
    public ResultRegistry registry;
    public ActivityTracker activityTracker;

    public IntentLauncher(ResultRegistry registry, ActivityTracker activityTracker) {
        this.payload = null;
        this.state = null;
        this.registry = registry;
        this.activityTracker = activityTracker;
    }
}
