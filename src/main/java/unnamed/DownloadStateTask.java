/*
 * Packs one of three deferred operations on download tasks into a single Invocable, picked by the
 * kind each constructor sets, with the four Object slots holding different arguments per kind that
 * call() casts back. Kind 0 retries a task: after stopping its active work it either re-enqueues a
 * task in a kept state, logs a blocked retry while a host_wait pause is still inside its retry
 * window, or wipes stored data, resets the task and restarts or enqueues it. Kind 1 resumes a task
 * in a similar way and also handles a held ad ticket. Kind 2 shuts the connection down and posts
 * follow-up work when the worker reports a stop reason.
 */
package unnamed;

import com.garvonex.usu.engine.host.EngineWorker;

import java.util.Map;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadStateTask implements Invocable {
    /**
     * 0 runs the retry branch, 1 the resume branch, and any other value the stop branch, so only
     * the constructors decide which casts in call() are valid.
     */
    public final int kind;
    public final Connection downloads;
    public final Object primary;
    public final Object secondary;
    public final Object extra;
    public final Object tertiary;

    public DownloadStateTask(Connection connection, String taskKey, Map params, String origin, String detail) {
        this.kind = 0;
        this.downloads = connection;
        this.primary = taskKey;
        this.extra = params;
        this.secondary = origin;
        this.tertiary = detail;
    }

    public DownloadStateTask(EngineWorker runState, NetworkSyncer networkSyncer, Invocable callback, Connection connection, Function0 clock) {
        this.kind = 2;
        this.primary = runState;
        this.secondary = networkSyncer;
        this.tertiary = callback;
        this.downloads = connection;
        this.extra = clock;
    }

    /**
     * The slot order differs from kind 0: here secondary holds detail and tertiary holds origin,
     * the reverse of the first constructor, and call() reads them to match.
     */
    public DownloadStateTask(Connection connection, String taskKey, String detail, Map params, String origin) {
        this.kind = 1;
        this.downloads = connection;
        this.primary = taskKey;
        this.secondary = detail;
        this.extra = params;
        this.tertiary = origin;
    }

    @Override // unnamed.Invocable
    public final Object call() {
        int i = this.kind;
        Connection connection = this.downloads;
        Object extraValue = this.extra;
        Object tertiaryValue = this.tertiary;
        Object secondaryValue = this.secondary;
        Object primaryValue = this.primary;
        switch (i) {
            case 0: {
                String taskKey = (String) primaryValue;
                Map params = (Map) extraValue;
                String origin = (String) secondaryValue;
                String detail = (String) tertiaryValue;
                Connection owner = connection;
                DownloadTask task = owner.requireTask(taskKey);
                Invocable clock = owner.clock;
                owner.stopActiveWork(task);
                String state = task.state;
                // Tasks in a kept state are only re-enqueued with the new params; their stored
                // data and counters are left as they are.
                if (TaskStates.KEPT_STATES.contains(state)) {
                    owner.enqueue(task, params);
                    owner.saveState();
                } else {
                    // The clock's result is read as a Number and compared with retryUntil to
                    // decide whether the host_wait window is still open.
                    long longValue = ((Number) clock.call()).longValue();
                    // Example: retryUntil 5000 and clock 3000 gives a blocked retry with left_ms
                    // 2000; retryTaps goes up by one and nothing is reset, enqueued or saved on
                    // this path.
                    if (task.state.equals("paused") && task.pausedBy.equals("host_wait") && task.retryUntil > longValue) {
                        Integer num = task.retryTaps;
                        Integer step = 1;
                        // retryTaps must be non-null here because it is unboxed before the
                        // increment.
                        task.retryTaps = Integer.valueOf(num.intValue() + step);
                        long leftMs = task.retryUntil - ((Number) clock.call()).longValue();
                        // The clock is read a second time, so it may already be past retryUntil;
                        // the clamp keeps left_ms at 0 or more.
                        if (leftMs < 0) {
                            leftMs = 0;
                        }
                        owner.logEventMap(task, "retry_blocked", MapBuilder.of(new QueryParam("n", task.retryTaps), new QueryParam("left_ms", Long.valueOf(leftMs)), new QueryParam("tries", task.prepTries), new QueryParam("of", Integer.valueOf(HostErrors.LONG_RETRY_DELAYS_MS.size())), new QueryParam("from", origin)), 0L);
                    } else {
                        // Evaluated before resetForRetry so the host_wait test and the later retry
                        // log see the task as it was before the reset.
                        boolean hostWait = task.state.equals("paused") && task.pausedBy.equals("host_wait");
                        if (hostWait) {
                            task.unusedFlag = true;
                        }
                        // Stored data is removed before the reset so the retried task starts
                        // without leftover files.
                        if (TaskStates.hasStoredData(task)) {
                            FileIo.delete(owner.fileStore.taskDir(task.taskId));
                        }
                        TaskStates.resetForRetry(task);
                        if (hostWait) {
                            long nextMs = task.prepNext - ((Number) clock.call()).longValue();
                            // Clamped to 0 when prepNext is already past, so next_ms is never
                            // negative.
                            if (nextMs < 0) {
                                nextMs = 0;
                            }
                            owner.logEventMap(task, "retry", MapBuilder.of(new QueryParam("code", "user"), new QueryParam("by", "user"), new QueryParam("why", "fresh_all"), new QueryParam("next_ms", Long.valueOf(nextMs))), 0L);
                        }
                        task.spaceSince = 0L;
                        task.spaceAuto = 0;
                        // Uses the state captured after stopActiveWork but before the reset:
                        // failed or canceled tasks get a full restart with detail and origin,
                        // others are enqueued, and paused ones are also marked resumed by the
                        // user.
                        if (state.equals("failed") || state.equals("canceled")) {
                            owner.restart(task, detail, params, origin);
                        } else {
                            owner.enqueue(task, params);
                            if (state.equals("paused")) {
                                owner.markResumed(task, "user");
                            }
                        }
                        owner.saveState();
                    }
                }
                return task;
            }
            case 1: {
                String taskKey = (String) primaryValue;
                String detail = (String) secondaryValue;
                Map params = (Map) extraValue;
                String origin = (String) tertiaryValue;
                DownloadTask task = connection.requireTask(taskKey);
                String taskId = task.taskId;
                Connection owner = connection;
                owner.stopActiveWork(task);
                String state = task.state;
                // A ticket is remembered only when the task was in finding and held for an ad; it
                // is captured before resetForResume changes the task.
                AdTicket adTicket = null;
                if (task.ad != null) {
                    if (state.equals("finding") && task.holdReason.equals("ad")) {
                        adTicket = task.ad;
                    }
                }
                if (TaskStates.hasStoredData(task)) {
                    FileIo.delete(owner.fileStore.taskDir(taskId));
                }
                TaskStates.resetForResume(task);
                if (state.equals("failed") || state.equals("canceled")) {
                    owner.restart(task, detail, params, origin);
                } else if (task.adClosed) {
                    task.adClosed = false;
                    task.adSince = 0L;
                    owner.restart(task, detail, params, origin);
                } else {
                    task.adSince = 0L;
                    owner.enqueue(task, params);
                    // When an ad ticket was held, an ad_expired event is logged unless the ticket
                    // is already expired, and a retry with ad_renew is logged either way.
                    if (adTicket != null) {
                        AdTicket ticket = adTicket;
                        if (!ticket.state.equals("expired")) {
                            Map<String, Long> shownAt = owner.adShownAt;
                            String key = taskId;
                            // dur_ms is now minus the time the ad was shown for this task id, for
                            // example 4000 − 1000 = 3000, or null when no shown time is stored.
                            owner.logEvent(task, "ad_expired", new QueryParam("code", "gone"), new QueryParam("ticket", ticket.ticket), new QueryParam("dur_ms", shownAt.get(key) != null ? Long.valueOf(((Number) owner.clock.call()).longValue() - ((Number) owner.adShownAt.get(key)).longValue()) : null));
                        }
                        owner.logEvent(task, "retry", new QueryParam("code", "ad_renew"), new QueryParam("stage", "links"));
                    } else if (state.equals("paused")) {
                        owner.markResumed(task, "user");
                    }
                }
                owner.saveState();
                return task;
            }
            default: {
                EngineWorker runState = (EngineWorker) primaryValue;
                NetworkSyncer networkSyncer = (NetworkSyncer) secondaryValue;
                Invocable callback = (Invocable) tertiaryValue;
                Function0 clock = (Function0) extraValue;
                // Nothing is shut down or posted while the stop reason is -256 (not stopped).
                if (runState.getStopReason() != -256) {
                    try {
                        Connection.shutdown(connection, "os_stop");
                    } catch (Throwable e) {
                        // A throwing shutdown is caught and wrapped so the background task below
                        // is still posted.
                        KotlinSupport.createFailure(e);
                    }
                    networkSyncer.post(callback, new BackgroundTask(connection, 7, clock));
                }
                // The stop branch returns Unit, while the other two branches return the task they
                // changed.
                return Unit.INSTANCE;
            }
        }
    }
}
