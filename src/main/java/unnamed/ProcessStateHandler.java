/*
 * A callback whose kind field picks one of three jobs, each working on the shared AppContainer.
 * Kind 0 gathers the container's services and new lambda objects into a PlayerConfig. Kind 1
 * forwards a lifecycle state and reason to the container's Connection, first as a background job
 * and then as direct record and mark calls. Any other kind takes the task list and a process-exit
 * snapshot and repairs the tasks: each task is requeued or ended depending on the exit reason,
 * pause or revive trace events are logged, stalled tasks are announced, and a suspected power kill
 * is saved and emitted.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Two-argument callback bound to the container; {@code kind} selects what it does:
 * 0 builds the download engine, 1 reacts to app lifecycle changes, anything else
 * recovers tasks after the previous process exit.
 */
public final class ProcessStateHandler implements Delayer {
    public final int kind;
    public final AppContainer owner;

    /**
     * The container comes first here, while the kind number comes first in the field list.
     */
    public ProcessStateHandler(AppContainer container, int i) {
        this.kind = i;
        this.owner = container;
    }

    /** The lifecycle report (kind 1) as ActivityLifecycleTracker calls it. */
    public final void report(String state, String reason) {
        invoke(state, reason);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        AppContainer container = this.owner;
        switch (this.kind) {
            case 0: {
                // Arguments arrive untyped; each kind casts them to what it expects, so a caller
                // passing the wrong types for a kind gets a ClassCastException.
                CoroutineScope scope = (CoroutineScope) arg0;
                Delayer delayer = (Delayer) arg1;
                StatsRegistry statsRegistry = container.statsRegistry;
                StreamLinkResolver streamLinkResolver = container.streamLinkResolver;
                FileStore fileStore = container.fileStore;
                HostLimiter hostLimiter = container.hostLimiter;
                MediaFileStore mediaFileStore = container.mediaFileStore;
                MemoryBudget memoryBudget = container.memoryBudget;
                ScratchState scratchState = new ScratchState();
                // The scope and delayer come from the caller; everything else is taken from the
                // container or built fresh on each call.
                return new PlayerConfig(statsRegistry, streamLinkResolver, fileStore, new EngineClock(3), new PageFailLogger(container, null, 1), new ActionLambda(container, 16), new LinkSuspendLambda(container, null, 2), new LinkSuspendLambda(container, null, 3), new ActionLambda(container, 17), new ActionLambda(container, 18), scope, delayer, new ActionLambda(container, 19), new PageFailLogger(container, null, 2), hostLimiter, new StartupSuspend(container, null, 0), new LinkSuspendLambda(container, null, 1), new PageFailLogger(container, null, 0), new ActionLambda(container, 20), new ActionLambda(container, 21), new ActionLambda(container, 22), mediaFileStore, new ActionLambda(container, 23), memoryBudget, scratchState);
            }
            case 1: {
                String state = (String) arg0;
                String reason = (String) arg1;
                Connection connection = container.connection;
                // Throws NullPointerException when the container has no connection.
                connection.getClass();
                // The job is given the state as it came in, before the mapping below, so an input
                // of "bg" reaches the job as "bg" but is recorded as "away".
                CoroutineUtils.launch(connection.scope, connection.dispatcher, null, new StatusReportJob(connection, state, reason, null, 1), 2);
                // The hash check is followed by equals, so only exact strings match. "bg" becomes
                // "away", "sleep" and "closed" keep their value, and any other state passes
                // through unchanged.
                int stateHash = state.hashCode();
                if (stateHash != -1357520532) {
                    if (stateHash != 3141) {
                        if (stateHash == 109522647 && state.equals("sleep")) {
                            state = "sleep";
                        }
                    } else if (state.equals("bg")) {
                        state = "away";
                    }
                } else if (state.equals("closed")) {
                    state = "closed";
                }
                Connection.record(connection, state, reason, 4);
                // The reason maps to a mark: "app" marks "swipe", "screen_off" marks "screen_off",
                // "hidden" marks "bg", and any other reason marks nothing.
                int reasonHash = reason.hashCode();
                if (reasonHash != -1217487446) {
                    if (reasonHash != -417036516) {
                        if (reasonHash == 96801 && reason.equals("app")) {
                            Connection.mark(connection, "swipe");
                        }
                    } else if (reason.equals("screen_off")) {
                        Connection.mark(connection, "screen_off");
                    }
                } else if (reason.equals("hidden")) {
                    Connection.mark(connection, "bg");
                }
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) arg0;
                JobSnapshot processExitInfo = (JobSnapshot) arg1;
                // With no exit snapshot, nothing is repaired.
                if (processExitInfo != null) {
                    // A failure while resolving or applying the exit updates is only reported, so
                    // the repair below still runs.
                    try {
                        String exitReason = container.resolveReason(processExitInfo);
                        container.applyUpdates(exitReason, list);
                    } catch (Throwable error) {
                        ErrorLogger.report(error);
                    }
                    if (list == null || list.isEmpty()) {
                        return Unit.INSTANCE;
                    }
                    // Only act when at least one task was still running or waiting at exit.
                    Iterator iterator = list.iterator();
                    // The outer loop only finds the first running or waiting task; the repair then
                    // runs across the whole list once, and the break ends the loop.
                    while (iterator.hasNext()) {
                        DownloadTask current = (DownloadTask) iterator.next();
                        if (current.state.equals("running") || current.state.equals("waiting")) {
                            String reason = container.resolveReason(processExitInfo);
                            // Running or waiting tasks are captured now, before the requeue logic
                            // changes their states, so the trace events refer to them.
                            List<DownloadTask> active = new ArrayList<>();
                            for (Object element : list) {
                                DownloadTask candidate = (DownloadTask) element;
                                if (candidate.state.equals("running") || candidate.state.equals("waiting")) {
                                    active.add(candidate);
                                }
                            }
                            long nowMs = System.currentTimeMillis();
                            boolean wasKilled = false;
                            // A crash is treated as a kill only when the container holds exit info
                            // whose code is in crashCodes.
                            if (reason.equals("crash")) {
                                HostTag hostTag = ExitReasons.tag;
                                ExitReasonInfo exitReasonInfo = container.exitReasonInfo;
                                wasKilled = exitReasonInfo != null && ExitReasons.crashCodes.contains(exitReasonInfo.code);
                            }
                            List survivors = new ArrayList();
                            List dead = new ArrayList();
                            for (DownloadTask task : (List<DownloadTask>) list) {
                                // Only tasks whose state is in terminalStates are handled; any
                                // other task is left as it is.
                                if (!ReasonTables.terminalStates.contains(task.state)) {
                                    continue;
                                }
                                // Reboot and user exits end the task as "restart". An update exit
                                // ends tasks that have been idle too long and requeues the rest,
                                // so a task last run 700000 ms ago is ended while one run 300000
                                // ms ago goes back to waiting.
                                switch (reason.hashCode()) {
                                    case -934938715:
                                        if (reason.equals("reboot")) {
                                            ReasonTables.markTerminal(task, "restart");
                                            dead.add(task.taskId);
                                            continue;
                                        }
                                        break;
                                    case -838846263:
                                        if (reason.equals("update")) {
                                            // Tasks idle for more than ten minutes are dropped after an update.
                                            if (!task.state.equals("waiting") && nowMs - task.runAt > 600000) {
                                                ReasonTables.markTerminal(task, "update");
                                                dead.add(task.taskId);
                                            } else {
                                                task.state = "waiting";
                                                task.phase = "";
                                                task.waitFor = "turn";
                                                survivors.add(task.taskId);
                                                if (task.link != null) {
                                                    task.askResume = true;
                                                }
                                            }
                                            continue;
                                        }
                                        break;
                                    case 3599307:
                                        if (reason.equals("user")) {
                                            ReasonTables.markTerminal(task, "restart");
                                            dead.add(task.taskId);
                                            continue;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Any other exit: requeue once, then give up on a second crash.
                                if (task.state.equals("waiting")) {
                                    task.waitFor = "turn";
                                } else if (!task.crashRetry) {
                                    task.crashRetry = true;
                                    task.state = "waiting";
                                    task.phase = "";
                                    task.waitFor = "turn";
                                    survivors.add(task.taskId);
                                    if (task.link != null) {
                                        task.askResume = true;
                                    }
                                } else {
                                    ReasonTables.markTerminal(task, "crash");
                                    dead.add(task.taskId);
                                }
                            }
                            // A power kill is flagged only if it was a crash kill and at least one
                            // handled task was requeued or ended.
                            boolean powerKillDetected = wasKilled && (!survivors.isEmpty() || !dead.isEmpty());
                            long revivedAt = System.currentTimeMillis();
                            for (DownloadTask job : active) {
                                if (job.attempt.length() == 0) {
                                    continue;
                                }
                                TraceLog traceLog = container.traceLog;
                                String attemptId = job.attempt;
                                traceLog.getClass();
                                long startedAt;
                                synchronized (traceLog.lock) {
                                    AttemptState attemptState = (AttemptState) traceLog.attemptStates.get(attemptId);
                                    // The attempt's first timestamp is read under the trace log's
                                    // lock; an attempt with no state gives 0.
                                    startedAt = attemptState != null ? attemptState.firstT : 0L;
                                }
                                Number started = startedAt;
                                if (startedAt <= 0L) {
                                    started = null;
                                }
                                // A missing or non-positive start gives a null dur_ms. For
                                // example, firstT 1000 and revivedAt 6000 give dur_ms 5000.
                                Long gap = started != null ? Long.valueOf(revivedAt - started.longValue()) : null;
                                boolean paused = job.state.equals("paused");
                                TraceLog eventLog = container.traceLog;
                                String eventAttemptId = job.attempt;
                                if (paused) {
                                    // Tasks paused because of a crash get the code "system"; those
                                    // paused for any other reason get "app_closed".
                                    String code = job.pausedBy.equals("crash") ? "system" : "app_closed";
                                    QueryParam[] fields = new QueryParam[6];
                                    fields[0] = new QueryParam("code", code);
                                    fields[1] = new QueryParam("by", job.pausedBy);
                                    fields[2] = new QueryParam("exit", reason);
                                    fields[3] = new QueryParam("dur_ms", gap);
                                    fields[4] = new QueryParam("n", job.segDone);
                                    fields[5] = new QueryParam("of", job.segTotal);
                                    eventLog.tryRecord(eventAttemptId, "pause", MapBuilder.build(MapBuilder.fromFields(fields), container.traceFields), 0L);
                                } else {
                                    // A reboot exit is logged as "boot", every other exit as
                                    // "app".
                                    String code = reason.equals("reboot") ? "boot" : "app";
                                    QueryParam[] fields = new QueryParam[5];
                                    fields[0] = new QueryParam("code", code);
                                    fields[1] = new QueryParam("exit", reason);
                                    fields[2] = new QueryParam("dur_ms", gap);
                                    fields[3] = new QueryParam("n", job.segDone);
                                    fields[4] = new QueryParam("of", job.segTotal);
                                    eventLog.tryRecord(eventAttemptId, "revive", MapBuilder.build(MapBuilder.fromFields(fields), container.traceFields), 0L);
                                }
                            }
                            if (!dead.isEmpty()) {
                                Object match = null;
                                Iterator taskIterator = list.iterator();
                                while (true) {
                                    if (taskIterator.hasNext()) {
                                        Object candidate = taskIterator.next();
                                        // The ids in dead were taken from this list, so this
                                        // search finds the task that was ended last.
                                        if (((DownloadTask) candidate).taskId.equals(CollectionUtilsKt.last(dead))) {
                                            match = candidate;
                                            break;
                                        }
                                    } else {
                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                    }
                                }
                                String pausedBy = ((DownloadTask) match).pausedBy;
                                DownloadNotifier notifier = container.notifier;
                                Iterator countIterator = list.iterator();
                                int count = 0;
                                while (countIterator.hasNext()) {
                                    DownloadTask other = (DownloadTask) countIterator.next();
                                    // Counts paused tasks that share that task's pausedBy; the
                                    // negative check guards against the int count overflowing.
                                    if (other.state.equals("paused") && other.pausedBy.equals(pausedBy) && ++count < 0) {
                                        CollectionOverflowKt.throwOverflow();
                                        throw null;
                                    }
                                }
                                // For example, if two tasks are paused with the same pausedBy as
                                // the last ended task, the notifier gets 2 and that pausedBy.
                                notifier.showStalled(count, pausedBy);
                            }
                            if (powerKillDetected) {
                                long killedAt = System.currentTimeMillis();
                                // Mode 0 is Context.MODE_PRIVATE; the saved kill time outlives
                                // this process.
                                SharedPreferences sharedPreferences = container.context.getSharedPreferences("usu_engine", 0);
                                sharedPreferences.edit().putLong("powerKilledAt", killedAt).apply();
                                UsuEnginePlugin usuEnginePlugin = container.plugin;
                                if (usuEnginePlugin != null) {
                                    // The event is only emitted when the container has a plugin
                                    // attached; the saved timestamp is written either way.
                                    usuEnginePlugin.emit("powerKilled", Collections.singletonMap("at", Long.valueOf(killedAt)));
                                }
                            }
                            break;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
