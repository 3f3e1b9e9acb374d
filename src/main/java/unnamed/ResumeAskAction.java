/*
 * Handles the answer to a resume request for one download task, but only while the downloader that
 * sent it still owns the task's waiting entry. It emits a resume_ask event built from the
 * response, then branches on its status. "ok" clears the ask flags and stores any grant. "deny"
 * resets the task to be found again. Any other status parks the task to wait for the network with
 * a backoff.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ResumeAskAction extends SuspendLambda implements Delayer {
    public final Connection owner;
    public final DownloadTask request;
    public final SegmentDownloader expectedTag;
    public final StateRef response;
    public final long startTime;
    public final AttemptCounter attempt;
    public final TransferStats result;

    public ResumeAskAction(Connection owner, DownloadTask request, SegmentDownloader expectedTag, StateRef response, long startTime, AttemptCounter attempt, TransferStats result, Continuation completion) {
        // Arity 2 matches invoke, which takes a receiver and a continuation.
        super(2, completion);
        this.owner = owner;
        this.request = request;
        this.expectedTag = expectedTag;
        this.response = response;
        this.startTime = startTime;
        this.attempt = attempt;
        this.result = result;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Each call builds a fresh copy through create and runs it at once, so fields are never
        // shared between runs.
        return ((ResumeAskAction) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResumeAskAction(this.owner, this.request, this.expectedTag, this.response, this.startTime, this.attempt, this.result, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        HashMap restartWays = this.owner.restartWays;
        Invocable clock = this.owner.clock;
        // Waiting entries are keyed by task id; the entry's downloader is compared with
        // expectedTag by reference.
        WaitingEntry entry = (WaitingEntry) this.owner.waitingEntries.get(this.request.taskId);
        // Only act while this downloader still owns the waiting entry.
        if ((entry != null ? entry.downloader : null) == this.expectedTag) {
            // The way is taken out of the map here and put back only in the retry branch, so "ok"
            // and "deny" drop it. When none was stored it defaults to "restart".
            String way = (String) restartWays.remove(this.request.taskId);
            if (way == null) {
                way = "restart";
            }
            ParamList pl = new ParamList(11);
            pl.add(new QueryParam("ok", Boolean.valueOf(((SendLogResult) response.value).status.equals("ok"))));
            pl.add(new QueryParam("code", ((SendLogResult) response.value).status));
            // Elapsed time since the request started: a clock of 5200 and a startTime of 5000
            // report 200.
            pl.add(new QueryParam("dur_ms", new Long(((Number) clock.call()).longValue() - startTime)));
            pl.add(new QueryParam("n", new Integer(attempt.count)));
            // The attempt cap is sent as the fixed value 4 next to the current count n.
            pl.add(new QueryParam("of", new Integer(4)));
            pl.add(new QueryParam("status", new Integer(((SendLogResult) response.value).code)));
            pl.add(new QueryParam("way", way));
            String why = ((SendLogResult) response.value).kind;
            // An empty kind is sent as null rather than as an empty string.
            pl.add(new QueryParam("why", why.length() == 0 ? null : why));
            pl.add(new QueryParam("bytes", new Long(this.result.bytes)));
            pl.add(new QueryParam("host", this.request.link != null ? this.request.link.host : null));
            // Each entry of the clearance payload becomes one more parameter, appended after the
            // ten fixed ones.
            PayloadMap payloadMap = ((SendLogResult) response.value).clearance.build();
            ArrayList list = new ArrayList<>(payloadMap.size);
            for (Map.Entry item : (Iterable<Map.Entry>) payloadMap.entrySet()) {
                list.add(new QueryParam(item.getKey(), item.getValue()));
            }
            boolean granted = false;
            pl.addAll(list.toArray(new QueryParam[0]));
            ArrayList items = pl.items;
            this.owner.emit(this.request, "resume_ask", (QueryParam[]) items.toArray(new QueryParam[items.size()]));
            if (((SendLogResult) response.value).status.equals("ok")) {
                // Clearing askResume and askNext stops further resume requests for this task.
                this.request.askResume = false;
                this.request.askNext = 0L;
                // A grant is stored, with the current clock as grantAt, only when it is not empty;
                // an empty grant keeps the previous one.
                if (((SendLogResult) response.value).grant.length() > 0) {
                    this.request.grant = ((SendLogResult) response.value).grant;
                    this.request.grantAt = ((Number) clock.call()).longValue();
                }
                granted = true;
                this.owner.ready = true;
            } else if (((SendLogResult) response.value).status.equals("deny")) {
                this.owner.waitingEntries.remove(this.request.taskId);
                Set states = TaskRecords.states;
                // Reset the task so that it is looked up again from scratch.
                this.request.state = "finding";
                this.request.phase = "";
                this.request.link = null;
                this.request.candidates = EmptyItems.INSTANCE;
                this.request.variant = "";
                this.request.resolvedInfo = null;
                this.request.waitFor = "";
                this.request.attempts = 0;
                this.request.bytesDone = 0L;
                this.request.progressNote = null;
                this.request.size = 0L;
                this.request.title = "";
                this.request.resolution = "";
                this.request.mediaType = "";
                this.request.askResume = false;
                this.request.askNext = 0L;
                // Only a login_expired denial also marks the task login_required and emits a
                // login_wait event.
                if (((SendLogResult) response.value).kind.equals("login_expired")) {
                    long now = ((Number) clock.call()).longValue();
                    TaskRecords.markStatus(this.request, "login_required", "", "", null, "", now);
                    this.owner.emit(this.request, "login_wait", new QueryParam("why", "login_expired"), new QueryParam("stage", "resume"));
                }
                this.owner.refresh();
                this.owner.notifyChanged();
            } else {
                this.owner.waitingEntries.remove(this.request.taskId);
                this.request.state = "waiting";
                this.request.phase = "";
                this.request.waitFor = "network";
                this.request.bytesDone = new Long(0L);
                this.request.progressNote = null;
                // The next request is due after the owner's backoff: a clock of 10000 and a
                // waitBackoffMs of 30000 give 40000.
                this.request.askNext = ((Number) clock.call()).longValue() + this.owner.waitBackoffMs;
                // Putting the way back lets the next resume request report the same way.
                restartWays.put(this.request.taskId, way);
                this.owner.park(this.request, "network", 0, new QueryParam[]{new QueryParam("why", "resume_ask"), new QueryParam("n", new Integer(attempt.count))});
                this.owner.refresh();
                this.owner.flush();
                this.owner.notifyChanged();
            }
            // True only in the "ok" branch; both other branches return false.
            return granted;
        }
        // A missing entry, or one owned by another downloader, leaves all state untouched.
        return Boolean.FALSE;
    }
}
