/*
 * Runs one of four commands against a Connection's download tasks, with mode choosing the command
 * and a single string argument driving it. Mode 0 auto-resumes tasks paused for a given reason, up
 * to the connection's free slots. Mode 1 lifts holds on tasks that are finding links. Mode 2
 * grants a task held for an ad, and any other mode records a first click on a waiting task. The
 * two per-task modes look the task up by id with requireTask and throw CommandError("bad_state")
 * when its state is wrong, and every throwable leaves execute unchanged.
 */
package unnamed;

import com.garvonex.usu.engine.core.CommandError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class CommandTask implements Invocable {
    /**
     * Modes 0, 1 and 2 pick the commands below, and every other value, negative ones included,
     * runs the default branch.
     */
    public final int mode;
    public final Connection target;
    /**
     * Its meaning depends on mode: a pause reason, a hold-reason filter, or a task id.
     */
    public final String argument;

    public CommandTask(Connection target, String argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object execute() {
        try {
            switch (this.mode) {
                case 0: {
                    Connection connection = this.target;
                    String pausedBy = this.argument;
                    // freeSlots is read once and then counted down locally, so each resume in the
                    // loop below uses one slot without asking the connection again.
                    int freeSlots = connection.freeSlots();
                    Collection tasks = connection.tasks.values();

                    // Only paused tasks whose pausedBy exactly equals the argument become
                    // candidates.
                    ArrayList paused = new ArrayList();
                    for (Object element : tasks) {
                        DownloadTask task = (DownloadTask) element;
                        if (task.state.equals("paused") && task.pausedBy.equals(pausedBy)) {
                            paused.add(element);
                        }
                    }

                    int resumed = 0;

                    // Candidates are tried in TaskComparator(4) order, so that order decides which
                    // tasks get slots when there are too few.
                    for (Object element : CollectionUtilsKt.sortedWith(paused, new TaskComparator(4))) {
                        DownloadTask task = (DownloadTask) element;
                        // For reasons other than adblock, a task must pass canAutoResume. An
                        // adblock task is skipped only when the adblock check returns true and the
                        // task is not ready, is canceled, has no link or needs refind, so every
                        // adblock-paused task qualifies while that check returns false.
                        if (!pausedBy.equals("adblock")) {
                            if (!connection.canAutoResume(task, "by")) {
                                continue;
                            }
                        } else if (((Boolean) connection.adblockEnabled.execute()).booleanValue() && (!connection.isReady(task) || task.state.equals("canceled") || task.link == null || task.refind)) {
                            continue;
                        }

                        // The slot check comes after the filters, so a skipped task uses no slot.
                        // For example, with 2 free slots and 3 eligible tasks, the first two in
                        // sorted order resume and the loop stops at the third.
                        if (freeSlots <= 0) {
                            break;
                        }

                        TaskRules.prepareResume(task);
                        task.spaceSince = 0L;
                        task.spaceAuto = 0;
                        ++resumed;
                        --freeSlots;
                        connection.resume(task, "auto", new QueryParam("by", pausedBy));
                    }

                    // State is saved even when no task was resumed.
                    connection.saveState();
                    return resumed;
                }
                case 1: {
                    Connection connection = this.target;
                    String holdReason = this.argument;
                    Collection tasks = connection.tasks.values();
                    int released = 0;
                    if (!tasks.isEmpty()) {
                        Iterator iterator = tasks.iterator();
                        while (iterator.hasNext()) {
                            DownloadTask task = (DownloadTask) iterator.next();
                            boolean unheld;
                            // A task qualifies when it is finding and has a non-empty holdReason.
                            // A null or empty argument matches every such task, and any other
                            // argument must equal holdReason exactly.
                            if (task.state.equals("finding") && task.holdReason.length() != 0
                                    && (holdReason == null || holdReason.length() == 0 || task.holdReason.equals(holdReason))) {
                                task.holdReason = "";
                                task.holdTitle = "";
                                task.holdMessage = "";
                                unheld = true;
                            } else {
                                unheld = false;
                            }
                            if (unheld) {
                                task.adSince = 0L;
                                // The list event goes out only when adClosed was set, and clearing
                                // the flag stops a later unhold of the same task from emitting it
                                // again.
                                if (task.adClosed) {
                                    task.adClosed = false;
                                    Map why = Collections.singletonMap("why", "unhold");
                                    connection.emit(task, "", why, "list");
                                }
                                QueryParam code = new QueryParam("code", "unhold");
                                QueryParam stage = new QueryParam("stage", "links");
                                // The log records only as null when all holds are released, and as
                                // the filter value otherwise.
                                String only = holdReason != null && holdReason.length() > 0 ? holdReason : null;
                                connection.logEvent(task, "retry", code, stage, new QueryParam("only", only));
                            }
                            // released grows only for unheld tasks, and the negative check catches
                            // int overflow. The throw null after throwCountOverflow keeps this
                            // branch from falling through.
                            if (unheld && ++released < 0) {
                                CollectionOverflowKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    return released;
                }
                case 2: {
                    Connection connection = this.target;
                    String taskId = this.argument;
                    DownloadTask task = connection.requireTask(taskId);
                    Invocable clock = connection.clock;

                    // Only a finding task whose hold reason is exactly "ad" can be granted, and
                    // any other state or hold reason gives bad_state.
                    if (!task.state.equals("finding") || !task.holdReason.equals("ad")) {
                        throw new CommandError("bad_state");
                    } else {
                        task.holdReason = "";
                        AdTicket ad = task.ad;
                        // A task with no ticket keeps a null ad, and its ticket and work log
                        // fields are then null as well.
                        task.ad = ad != null ? AdTicket.withState(ad, "granted") : null;
                        // adPassAt and dur_ms each read the clock separately, so the two readings
                        // may differ slightly.
                        task.adPassAt = ((Number) clock.execute()).longValue();
                        task.adSince = 0L;
                        if (task.adClosed) {
                            task.adClosed = false;
                            Map why = Collections.singletonMap("why", "ad_grant");
                            connection.emit(task, "", why, "list");
                        }

                        AdTicket granted = task.ad;
                        QueryParam[] params = new QueryParam[3];
                        params[0] = new QueryParam("ticket", (granted != null ? granted.ticket : null));
                        params[1] = new QueryParam("work", (granted != null ? granted.work : null));
                        // Removing the shown time means a later grant for the same task logs
                        // dur_ms as null. For example, shown at 1000 with the clock at 4500 gives
                        // dur_ms 3500.
                        Long requestedAt = (Long) connection.adShownAt.remove(task.taskId);
                        params[2] = new QueryParam("dur_ms", requestedAt != null ? ((Number) clock.execute()).longValue() - requestedAt : null);
                        connection.logEvent(task, "ad_ready", params);
                        return task;
                    }
                }
                default: {
                    Connection connection = this.target;
                    String taskId = this.argument;
                    DownloadTask task = connection.requireTask(taskId);

                    // Only a waiting task is accepted, and each successful call overwrites first
                    // with the current clock value.
                    if (!task.state.equals("waiting")) {
                        throw new CommandError("bad_state");
                    } else {
                        task.first = ((Number) connection.clock.execute()).longValue();
                        // The logged state is always "waiting", because the check above guarantees
                        // it.
                        connection.logEvent(task, "click", new QueryParam("from", "list"), new QueryParam("how", "first"), new QueryParam("state", task.state));
                        connection.saveState();
                        return task;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Callers see the original exception, such as CommandError, rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(...), although the
        // method never returns normally.
        throw (T) thrown;
    }
}
