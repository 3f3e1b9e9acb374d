/*
 * Extends Room's tracker with the calls the rest of the code makes by newer names. Each call
 * passes straight through to the Room method that does the work.
 */
package unnamed;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Room's invalidation tracker under the name the database handle uses, with the newer Room's
 * stop(): closing the database stops the multi-instance invalidation it may have started.
 */
public class ChangeTracker extends InvalidationTracker {
    public ChangeTracker(RoomDatabase database, String... tableNames) {
        super(database, tableNames);
    }

    public void stop() {
        stopMultiInstanceInvalidation$room_runtime_release();
    }

    /** The newer Room's parts FlowStarter uses: the tracker refreshes itself, around no auto-closer. */
    public final ChangeTracker backend = this;
    /**
     * Both hooks do nothing, since no auto-closer has to be held open during a refresh.
     */
    public final Function0<Unit> onScheduled = () -> Unit.INSTANCE;
    public final Function0<Unit> onCompleted = () -> Unit.INSTANCE;

    /** Brings the tracking triggers in line with the observed tables. */
    public void sync() {
        syncTriggers$room_runtime_release();
    }

    /** Checks the tables for changes and tells observers, between the two hooks. */
    public void refresh(Function0<Unit> scheduled, Function0<Unit> completed) {
        // completed runs in finally, so it always follows scheduled, even when the refresh throws.
        scheduled.invoke();
        try {
            refreshVersionsSync();
        } finally {
            completed.invoke();
        }
    }
}
