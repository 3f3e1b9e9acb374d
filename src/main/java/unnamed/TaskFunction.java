package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.utils.NetworkRequestCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

import kotlinx.coroutines.sync.Mutex;

import org.json.JSONObject;

/**
 * One function object whose behaviour is chosen by kind; target holds the captured value and is
 * cast to a different type per kind. Any kind above 11 runs the work spec query.
 */
public final class TaskFunction implements BufferLimiter {

    public TaskFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always yields kind 9, which unlocks the mutex when invoked.
     */
    public TaskFunction(Mutex target, LockWaiter waiter) {
        this.kind = 9;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0:
                // Compared by reference, so only the collection itself prints as "(this
                // Collection)", which stops its toString from recursing into itself.
                return p0 == (kotlin.collections.AbstractCollection) target ? "(this Collection)" : String.valueOf(p0);
            case 1: {
                Throwable it = (Throwable) p0;
                final SuspendWorker suspendWorker = (SuspendWorker) target;
                if (it != null) {
                    suspendWorker.cache.post(new FinalState(it));
                }
                // Closing is skipped while the value is still Backoff.UNSET.
                if (suspendWorker.resource.value != Backoff.UNSET) {
                    ((Releasable) suspendWorker.resource.getValue()).close();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                boolean found;
                final List filteredJobs = (List) target;
                final JSONObject jobObj = (JSONObject) p0;
                // Membership is by identity (==), not equals: an equal but distinct JSONObject
                // counts as absent. An empty list gives false.
                if (filteredJobs != null && filteredJobs.isEmpty()) {
                    found = false;
                } else {
                    found = false;
                    for (Object filtered : filteredJobs) {
                        if (filtered == jobObj) {
                            found = true;
                            break;
                        }
                    }
                }
                return Boolean.valueOf(found);
            }
            case 3: {
                final String raw = (String) p0;
                // Locale.ROOT keeps lower-casing independent of device locale. The set must
                // already hold lower-cased names for the match to be case-insensitive.
                final String lo = raw.toLowerCase(Locale.ROOT);
                return ((Set) target).contains(lo);
            }
            case 4: {
                Throwable it = (Throwable) p0;
                final kotlinx.coroutines.sync.Semaphore lock = (kotlinx.coroutines.sync.Semaphore) target;
                lock.release();
                return Unit.INSTANCE;
            }
            case 5: {
                Integer index = (Integer) p0;
                final StateRef progress = (StateRef) target;
                // True once index is at or past the end, e.g. with 3 items, index 3 gives true and
                // 2 gives false.
                return index >= ((Progress) (progress.value)).items.size();
            }
            case 6: {
                final DownloadTask dst = (DownloadTask) p0;
                final HostStats result = (HostStats) target;
                dst.link = result.link;
                dst.linkAt = result.linkAt;
                // Resets the poll count whenever the link is replaced.
                dst.pollDone = 0;
                return Unit.INSTANCE;
            }
            case 7: {
                final DownloadTask dst = (DownloadTask) p0;
                final LinkRefresh cfg = (LinkRefresh) target;
                dst.link = (JobLink) cfg.link;
                dst.linkAt = cfg.linkAt;
                // Unlike kind 6, a new link from the config also clears all three host flags.
                dst.pollDone = 0;
                dst.hostRefused = false;
                dst.hostSlow = false;
                dst.hostSlowNone = false;
                return Unit.INSTANCE;
            }
            case 8: {
                String entryName = (String) p0;
                HostLimiter hostLimiter = (HostLimiter) target;
                File dir = (File) hostLimiter.directory;
                // The name counts as taken if the file or its "."-prefixed ".part" file exists.
                return new File(dir, entryName).exists() || new File(dir, ErrorLogger.join(".", entryName, ".part")).exists();
            }
            case 9: {
                Throwable it = (Throwable) p0;
                final Mutex mutex = (Mutex) target;
                // Passes null as the lock owner.
                mutex.unlock(null);
                return Unit.INSTANCE;
            }
            case 10: {
                ErrorCallback exception = (ErrorCallback) p0;
                CallbackHolder holder = (CallbackHolder) target;
                holder.callback = exception;
                return Unit.INSTANCE;
            }
            case 11: {
                Intent intent = (Intent) p0;
                Context context = (Context) target;
                ComponentName resolveActivity = intent.resolveActivity(context.getPackageManager());
                // Null when no activity resolves the intent.
                return resolveActivity != null ? resolveActivity.toShortString() : null;
            }
            default: {
                SqlConnection it = (SqlConnection) p0;
                final WorkSpecDao spec = (WorkSpecDao) target;
                // Column positions in this SELECT list are read by index below; reordering or
                // adding columns means changing every getText/getLong/getBlob index.
                SqlStatement query = it.prepare("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason, worker_class_name FROM workspec WHERE id IN (SELECT work_spec_id FROM workname WHERE name=?)");
                try {
                    query.bindText(1, "usu-engine");
                    // One empty list per distinct id. The containsKey checks keep duplicate ids
                    // from replacing a list.
                    HashMap index = new HashMap(0);
                    HashMap buffer = new HashMap(0);
                    while (query.step()) {
                        String key = query.getText(0);
                        if (!index.containsKey(key)) {
                            index.put(key, new ArrayList());
                        }
                        String key2 = query.getText(0);
                        if (!buffer.containsKey(key2)) {
                            buffer.put(key2, new ArrayList());
                        }
                    }
                    // Rewinds the same statement so the second pass sees the rows again after the
                    // related data is loaded.
                    query.reset();
                    // Both maps are filled for all ids before any record is built, so each record
                    // gets its lists from a single bulk load.
                    spec.fillRelations(it, index);
                    spec.fillDetails(it, buffer);
                    ArrayList<WorkInfoRecord> result = new ArrayList<>();
                    while (query.step()) {
                        String id = query.getText(0);
                        WorkInfo.State state = WorkTypeConverters.toState((int) query.getLong(1));
                        byte[] bytes = query.getBlob(2);
                        Data empty = Data.EMPTY;
                        Data input = UrlUtils.fromBytes(bytes);
                        int runAttemptCount = (int) query.getLong(3);
                        int generation = (int) query.getLong(4);
                        long initialDelay = query.getLong(14);
                        long intervalDuration = query.getLong(15);
                        long flex = query.getLong(16);
                        BackoffPolicy backoffPolicy = WorkTypeConverters.toBackoffPolicy((int) query.getLong(17));
                        long backoffDelay = query.getLong(18);
                        long lastEnqueueTime = query.getLong(19);
                        int periodCount = (int) query.getLong(20);
                        long nextScheduleTimeOverride = query.getLong(21);
                        int stopReason = (int) query.getLong(22);
                        String workerClassName = query.getText(23);
                        NetworkType required = WorkTypeConverters.toNetworkType((int) query.getLong(5));
                        NetworkRequestCompat contentUris = WorkTypeConverters.toNetworkRequest(query.getBlob(6));
                        boolean requiresCharging = ((int) query.getLong(7)) != 0;
                        boolean requiresDeviceIdle = ((int) query.getLong(8)) != 0;
                        boolean requiresBatteryNotLow = ((int) query.getLong(9)) != 0;
                        boolean requiresStorageNotLow = ((int) query.getLong(10)) != 0;
                        long contentUpdate = query.getLong(11);
                        long maxContentDelay = query.getLong(12);
                        LinkedHashSet content = WorkTypeConverters.toContentUriTriggers(query.getBlob(13));
                        Constraints constraints = new Constraints(contentUris, required, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, contentUpdate, maxContentDelay, content);
                        List list = (List) MapBuilder.getValue(index, query.getText(0));
                        List list2 = (List) MapBuilder.getValue(buffer, query.getText(0));
                        WorkInfoRecord pending = new WorkInfoRecord(id, state, input, initialDelay, intervalDuration, flex, constraints, runAttemptCount, backoffPolicy, backoffDelay, lastEnqueueTime, periodCount, generation, nextScheduleTimeOverride, stopReason, list, workerClassName, list2);
                        result.add(pending);
                    }
                    query.close();
                    return result;
                } catch (Throwable th) {
                    query.close();
                    throw th;
                }
            }
        }
    }

    public final int kind;

    public final Object target;
}
