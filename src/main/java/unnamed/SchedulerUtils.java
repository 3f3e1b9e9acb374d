/*
 * Picks eligible work from the database and hands it to schedulers. scheduleEligible reads three
 * lists in one transaction: work with content URIs and the limited batch are both stamped as
 * scheduled, while the greedy batch is only read. After the transaction ends, the two stamped
 * lists are merged and go to schedulers with limited slots, and the greedy list goes to the rest.
 */
package unnamed;

import androidx.work.Clock;
import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SchedulerUtils {
    public static final String TAG = Logger2.tagFor("Schedulers");

    public static void scheduleRecords(WorkSpecDao workSpecStore, Clock steeringManifestParser, List<WorkSpec> list) {
        // Every record gets the same timestamp, taken from System.currentTimeMillis rather than
        // from the clock argument.
        if (list.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<WorkSpec> it = list.iterator();
            while (it.hasNext()) {
                workSpecStore.markWorkSpecScheduled(it.next().id, currentTimeMillis);
            }
        }
    }

    public static void scheduleEligible(Configuration activityBindingImpl, WorkDatabase workDatabase, List<Scheduler> list) {
        // With no schedulers, the database is never touched.
        if (list == null || list.isEmpty()) {
            return;
        }
        WorkSpecDao w = workDatabase.workSpecDao();
        new ArrayList<>();
        workDatabase.beginTransaction();
        List pauseMeta;
        List pauseRemoved;
        try {
            WorkSpecDao databaseHandle = w;
            List engineEnqueued = w.getEligibleWorkForSchedulingWithContentUris();
            scheduleRecords(w, activityBindingImpl.getClock(), engineEnqueued);
            pauseMeta = databaseHandle.getAllEligibleWorkSpecsForScheduling(Scheduler.MAX_GREEDY_SCHEDULER_LIMIT);
            pauseRemoved = databaseHandle.getEligibleWorkForScheduling(activityBindingImpl.getMaxSchedulerLimit());
            scheduleRecords(w, activityBindingImpl.getClock(), pauseRemoved);
            // The lists are merged only after both stamping passes, so content-URI work is stamped
            // once.
            pauseRemoved.addAll(engineEnqueued);
            // If any step throws, the transaction ends without this call, which discards the
            // stamps, and the exception escapes before any scheduler runs.
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        scheduleWith(pauseRemoved, list, true);
        scheduleWith(pauseMeta, list, false);
    }

    /** Hands the records to every scheduler whose {@code isEnabled()} equals {@code enabled}. */
    public static void scheduleWith(List list, List<Scheduler> schedulers, boolean enabled) {
        if (!list.isEmpty()) {
            WorkSpec[] workSpecRecordArr = (WorkSpec[]) list.toArray(new WorkSpec[list.size()]);
            Iterator<Scheduler> it = schedulers.iterator();
            while (it.hasNext()) {
                Scheduler next = it.next();
                // The match is on hasLimitedSchedulingSlots(): true selects the limited-slot
                // schedulers and false selects the others.
                if (next.hasLimitedSchedulingSlots() == enabled) {
                    next.schedule(workSpecRecordArr);
                }
            }
        }
    }
}
