package unnamed;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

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
}
