/*
 * Coroutine body that reports download status for a Connection in one of two modes chosen at
 * construction. Mode 0 emits the event and code once through emit. Mode 1 walks every task and
 * emits per-task fields through emitStatus. invoke builds a fresh copy with the same mode through
 * create and runs it at once; neither branch returns the suspended marker, so the result is always
 * Unit. Mode 1 reports running tasks on every pass, but reports waiting tasks and finding tasks at
 * most ten times per attempt and event, counted in the coordinator's counts map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StatusReportJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final Connection coordinator;
    public final String event;
    public final String code;

    /**
     * mode picks the branch in invokeSuspend, and create copies it unchanged.
     */
    public StatusReportJob(Connection coordinator, String event, String code, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.coordinator = coordinator;
        this.event = event;
        this.code = code;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int mode = this.mode;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (mode) {
            case 0:
                // Both modes take the same path: a new instance bound to completion runs with Unit
                // as its resumed value.
                return ((StatusReportJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((StatusReportJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        switch (mode) {
            case 0:
                {
                    String code = this.code;
                    return new StatusReportJob(this.coordinator, event, code, continuation, 0);
                }
            default:
                {
                    String code = this.code;
                    return new StatusReportJob(this.coordinator, event, code, continuation, 1);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int mode = this.mode;
        Connection coordinator = this.coordinator;
        String event = this.event;
        String code = this.code;
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        switch (mode) {
            case 0:
                {
                    // If the resumed value is a failed Result, it is rethrown before anything is
                    // reported.
                    kotlin.ResultKt.throwOnFailure(result);
                    Map registry = Connection.REGISTRY;
                    coordinator.emit(event, code, null);
                    return Unit.INSTANCE;
                }
            default:
                {
                    kotlin.ResultKt.throwOnFailure(result);
                    Function0 clock = coordinator.clock;
                    HashMap counts = coordinator.counts;
                    // One clock reading serves every task, so each ago_ms in a pass is measured
                    // from the same instant.
                    long now = ((Number) clock.invoke()).longValue();
                    for (Object value : coordinator.tasks.values()) {
                        DownloadTask task = (DownloadTask) value;
                        // Tasks with an empty attempt are skipped entirely.
                        if (task.attempt.length() == 0) {
                            continue;
                        }
                        // The test is true for every state except waiting, and for finding only
                        // once adClosed is set. Such tasks are reported here only if running and
                        // are otherwise skipped. Waiting tasks, and finding tasks whose ad is
                        // still open, fall through to the capped report below.
                        if (!task.state.equals("waiting") && (!task.state.equals("finding") || task.adClosed)) {
                            if (task.state.equals("running")) {
                                // With no stored hold for the task, stamp stays 0, which later
                                // suppresses ago_ms.
                                PersistHold hold = (PersistHold) coordinator.stamps.get(task.taskId);
                                long stamp;
                                if (hold != null) {
                                    stamp = hold.stampMs;
                                } else {
                                    stamp = 0L;
                                }
                                LogField codeField = new LogField("code", code);
                                // bytes adds completed and partial progress: 1000 done plus 250
                                // partial reports 1250.
                                long bytes = task.bytesDone + task.partial;
                                Long bytesValue = new Long(bytes);
                                LogField bytesField = new LogField("bytes", bytesValue);
                                int segDone = task.segDone;
                                Integer doneValue = new Integer(segDone);
                                LogField doneField = new LogField("n", doneValue);
                                int segTotal = task.segTotal;
                                Number totalValue = new Integer(segTotal);
                                // of becomes null when the total is zero or negative, but n is
                                // still sent in this branch.
                                if (totalValue.intValue() <= 0) {
                                    totalValue = null;
                                }
                                LogField totalField = new LogField("of", totalValue);
                                // ago_ms is set only for a positive stamp that is not ahead of
                                // now: stamp 4000 at now 5500 gives 1500, and stamp 6000 at now
                                // 5500 gives null.
                                Long agoValue = stamp > 0L && now >= stamp ? new Long(now - stamp) : null;
                                LogField agoField = new LogField("ago_ms", agoValue);
                                String phase = task.phase;
                                if (phase.length() == 0) {
                                    phase = null;
                                }
                                // Sent order is code, bytes, n, of, ago_ms, stage. The stage field
                                // is built after the array but stored last.
                                LogField[] fields = new LogField[6];
                                fields[0] = codeField;
                                LogField stageField = new LogField("stage", phase);
                                fields[1] = bytesField;
                                fields[2] = doneField;
                                fields[3] = totalField;
                                fields[4] = agoField;
                                fields[5] = stageField;
                                coordinator.emitStatus(task, event, fields);
                            }
                            continue;
                        }
                        // The counter key is built from the task's attempt, a colon and the event,
                        // so the cap applies to each attempt and event separately.
                        String key = TextUtil.concat(task.attempt, ":", event);
                        Integer previous = (Integer) counts.get(key);
                        int count;
                        if (previous != null) {
                            count = previous;
                        } else {
                            count = 0;
                        }
                        // Report a waiting or finding task at most ten times per key
                        if (++count <= 10) {
                            // The count is stored only while it is within the cap. Previous 9
                            // becomes 10, which is stored and reported. Previous 10 becomes 11,
                            // which is neither stored nor reported, so the key stays at 10 for
                            // good.
                            counts.put(key, new Integer(count));
                            String stage;
                            // Waiting tasks report stage wait. A finding task reports ad when
                            // holdReason is ad, and find otherwise.
                            if (task.state.equals("waiting")) {
                                stage = "wait";
                            } else {
                                String holdReason = task.holdReason;
                                stage = "ad";
                                if (!holdReason.equals("ad")) {
                                    stage = "find";
                                }
                            }
                            LogField codeField = new LogField("code", code);
                            LogField stageField = new LogField("stage", stage);
                            String waitLabel;
                            if (task.state.equals("waiting")) {
                                // An empty waitFor defaults to turn before Connection.waitLabel
                                // maps it. Tasks that are not waiting send wait as null.
                                String waitFor = task.waitFor;
                                if (waitFor.length() == 0) {
                                    waitFor = "turn";
                                }
                                waitLabel = Connection.waitLabel(waitFor);
                            } else {
                                waitLabel = null;
                            }
                            LogField waitField = new LogField("wait", waitLabel);
                            // after_ad is true once adPassAt is positive, and null rather than
                            // false otherwise.
                            Boolean afterAd = task.adPassAt > 0L ? Boolean.TRUE : null;
                            LogField afterAdField = new LogField("after_ad", afterAd);
                            int segDone = task.segDone;
                            Integer doneValue = new Integer(segDone);
                            int segTotal = task.segTotal;
                            // Unlike the running branch, n is also dropped when the total is not
                            // positive, so n and of are either both sent or both null.
                            if (segTotal <= 0) {
                                doneValue = null;
                            }
                            LogField doneField = new LogField("n", doneValue);
                            Number totalValue = new Integer(segTotal);
                            if (totalValue.intValue() <= 0) {
                                totalValue = null;
                            }
                            LogField[] fields = new LogField[6];
                            LogField totalField = new LogField("of", totalValue);
                            fields[0] = codeField;
                            fields[1] = stageField;
                            fields[2] = waitField;
                            fields[3] = afterAdField;
                            fields[4] = doneField;
                            fields[5] = totalField;
                            coordinator.emitStatus(task, event, fields);
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
