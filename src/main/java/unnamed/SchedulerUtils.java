package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SchedulerUtils {
    public static final String TAG = Logger2.tagFor("Schedulers");

    public static void scheduleRecords(WorkSpecStore workSpecStore, SteeringManifestParser steeringManifestParser, List<WorkSpecRecord> list) {
        // One clock reading is shared by the whole batch; an empty list does no work.
        if (list.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<WorkSpecRecord> it = list.iterator();
            while (it.hasNext()) {
                workSpecStore.setLastScheduledTime(currentTimeMillis, it.next().id);
            }
        }
    }

    public static void scheduleEligible(ActivityBindingImpl activityBindingImpl, WorkDatabase workDatabase, List<Scheduler> list) {
        // A null or empty scheduler list returns before any database work.
        if (list == null || list.isEmpty()) {
            return;
        }
        WorkSpecStore w = workDatabase.workSpecDao();
        new ArrayList<>();
        // The queries and timestamp writes share one transaction; scheduling starts only after
        // endTransaction, so no scheduler runs inside it.
        workDatabase.beginTransaction();
        List pauseMeta;
        List pauseRemoved;
        try {
            DatabaseHandle databaseHandle = w.db;
            List engineEnqueued = (List) MiscUtils.executeQuery(w.db, true, false, new QueryCallable(0));
            scheduleRecords(w, (SteeringManifestParser) activityBindingImpl.parser, engineEnqueued);
            pauseMeta = (List) MiscUtils.executeQuery(databaseHandle, true, false, new QueryCallable(3));
            pauseRemoved = (List) MiscUtils.executeQuery(databaseHandle, true, false, new QueryCallable(5));
            scheduleRecords(w, (SteeringManifestParser) activityBindingImpl.parser, pauseRemoved);
            // The two stamped lists are merged so enabled schedulers receive both in a single
            // call.
            pauseRemoved.addAll(engineEnqueued);
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        // Enabled schedulers get the stamped records; disabled ones get the query-3 results.
        scheduleWith(pauseRemoved, list, true);
        scheduleWith(pauseMeta, list, false);
    }

    /** Hands the records to every scheduler whose {@code isEnabled()} equals {@code enabled}. */
    public static void scheduleWith(List list, List<Scheduler> schedulers, boolean enabled) {
        // An empty list calls no scheduler.
        if (!list.isEmpty()) {
            WorkSpecRecord[] workSpecRecordArr = (WorkSpecRecord[]) list.toArray(new WorkSpecRecord[list.size()]);
            Iterator<Scheduler> it = schedulers.iterator();
            while (it.hasNext()) {
                Scheduler next = it.next();
                if (next.isEnabled() == enabled) {
                    next.schedule(workSpecRecordArr);
                }
            }
        }
    }
}
