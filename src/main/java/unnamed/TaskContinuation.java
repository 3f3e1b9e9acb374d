/*
 * One suspend-lambda class holding three different two-argument bodies, chosen by kind and run
 * with the captured owner and up to three parameters. invoke calls create to copy the lambda with
 * the new completion, then runs invokeSuspend with Unit, and each body finishes without
 * suspending. Kind 0 logs a host reply on a Connection and records host requests for its waiting
 * download tasks. Kind 1 finalizes a download result on that Connection, and any other kind writes
 * an encoded list into shared preferences.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class TaskContinuation extends SuspendLambda implements Delayer {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * The Connection constructor takes kind from its caller, and create uses 0 and 1 with it; the
     * PreferencesStore constructor always sets 2, which falls to the default branches.
     */
    public final int kind;

    public TaskContinuation(PreferencesStore store, List list, SharedPreferencesPigeonOptions options, String key, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.owner = store;
        this.second = list;
        this.third = options;
        // Key goes into first and the list into second, the reverse of their argument order;
        // create's default branch passes them back with the same mapping.
        this.first = key;
    }

    public TaskContinuation(Connection $super, Object param1, Object param2, Object param3, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.owner = $super;
        this.first = param1;
        this.second = param2;
        this.third = param3;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        int i = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object owner = this.owner;
        switch (i) {
            case 0:
                return new TaskContinuation((Connection) owner, (String) first, (String) second, (String) third, completion, 0);
            case 1:
                return new TaskContinuation((Connection) owner, (DownloadTask) first, (SegmentDownloader) second, third, completion, 1);
        }
        return new TaskContinuation((PreferencesStore) owner, (List) second, (SharedPreferencesPigeonOptions) third, (String) first, completion);
    }

    @Override
    public final Object invoke(Object value, Object value2) {
        int i = this.kind;
        CoroutineScope coroutineScope = (CoroutineScope) value;
        Continuation continuation = (Continuation) value2;
        switch (i) {
            case 0:
                // All three branches do the same thing: the scope goes to create, which ignores
                // it, and the result of invokeSuspend is returned.
                return ((TaskContinuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((TaskContinuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
        return ((TaskContinuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        switch (kind) {
            case 0: {
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                // throwOnFailure rethrows when the resume value is a failed Result, so a failure
                // never reaches the body.
                kotlin.ResultKt.throwOnFailure(value);
                Unit unit = Unit.INSTANCE;
                String pending = (String) third;
                String code = (String) second;
                String err = (String) first;
                Connection connection = (Connection) owner;
                // A stopped connection ignores the reply; otherwise startTime is read from the
                // clock on the first reply and kept after that.
                if (connection.stopped) return unit;
                if (connection.startTime == 0L) {
                    connection.startTime = ((Number) connection.clock.invoke()).longValue();
                }
                // The event label is "error" whenever an error string is present, otherwise the
                // reply code.
                connection.logHostEvent("host", err != null ? "error" : code, pending);
                for (Object item : connection.tasks.values()) {
                    DownloadTask task = (DownloadTask) item;
                    // Only tasks in the waiting state with a nonempty attempt id can get a
                    // host_req event.
                    if (task.state.equals("waiting") && task.attempt.length() != 0) {
                        QueryParam pair = (QueryParam) connection.waits.get(task.attempt);
                        // hostKey is built from code, a slash and pending; waits keeps, per
                        // attempt, the last hostKey together with a count.
                        final String hostKey = ErrorLogger.buildKey(code, "/", pending);
                        // Skip when this host answer was already seen, or after five attempts.
                        if (pair != null && (ContextRunner.equal(pair.first, hostKey) && err == null
                                || ((Number) pair.second).intValue() >= 5)) {
                            continue;
                        }
                        // The count starts at 1 when no pair exists and grows by one per logged
                        // request, so once it reaches 5 after the fifth request, later replies for
                        // that attempt are skipped.
                        connection.waits.put(task.attempt, new QueryParam(hostKey, (pair != null ? ((Number) pair.second).intValue() : 0) + 1));
                        String waitFor = task.waitFor;
                        // An empty waitFor counts as "turn" before Connection.waitLabel converts
                        // it.
                        if (waitFor.length() == 0) waitFor = "turn";
                        String waitLabel = Connection.waitLabel(waitFor);
                        // pend is null for an empty pending string, and after_ad is TRUE only when
                        // adPassAt is positive, otherwise null.
                        QueryParam[] pairs = {
                                new QueryParam("code", code),
                                new QueryParam("err", err),
                                new QueryParam("pend", pending.length() == 0 ? null : pending),
                                new QueryParam("wait", waitLabel),
                                new QueryParam("after_ad", task.adPassAt > 0L ? Boolean.TRUE : null)
                        };
                        connection.logEvent(task, "host_req", pairs);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(value);
                Connection connection = (Connection) owner;
                TaskCallbacks callbacks = connection.callbacks;
                HashMap active = connection.active;
                DownloadTask task = (DownloadTask) first;
                String id = task.taskId;
                ActiveDownload download = (ActiveDownload) active.get(id);
                // Ignore results from a downloader that is no longer the active one.
                if ((download != null ? download.downloader : null) != (SegmentDownloader) second) {
                    return Unit.INSTANCE;
                }
                active.remove(id);
                Object result = third;
                // third holds the download result: a Result.Failure goes to handleFailure, and
                // anything else is treated as a DownloadResult.
                Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                String outcome;
                if (error == null) {
                    DownloadResult done = (DownloadResult) result;
                    long received = task.bytesDone;
                    long fileSize = done.fileSize;
                    Long zero = 0L;
                    QueryParam size;
                    // The reported size comes from the first usable source: fileSize when positive
                    // ("file"), else bytesDone when positive ("got"), else the file store's
                    // segment count ("segs"), which becomes 0 if counting throws. E.g. fileSize 0
                    // and bytesDone 2048 give 2048 from "got".
                    if (fileSize > 0L) {
                        Long bytesValue = fileSize;
                        size = new QueryParam(bytesValue, "file");
                    } else if (received > 0L) {
                        Long bytesValue = received;
                        size = new QueryParam(bytesValue, "got");
                    } else {
                        Object segments;
                        try {
                            segments = connection.fileStore.countSegments(id);
                        } catch (Throwable e) {
                            segments = ErrorLogger.createFailure(e);
                        }
                        Object segmentBytes = (segments instanceof Result.Failure) ? zero : segments;
                        size = new QueryParam(segmentBytes, "segs");
                    }
                    long bytes = ((Number) size.first).longValue();
                    String source = (String) size.second;
                    Set registeredIds = TaskRegistry.IDS;
                    String uri = done.uri;
                    String fileName = done.fileName;
                    String mimeType = done.mimeType;
                    long finishedAt = ((Number) connection.clock.invoke()).longValue();
                    // The task is put into its finished state: error, phase, errorCode and waitFor
                    // are cleared, speed and eta are 0, percent is 100, partial is 0 and segDone
                    // equals segTotal, and then the registry is updated.
                    task.state = "done";
                    task.error = "";
                    task.savedUri = uri;
                    task.file = fileName;
                    task.mediaType = mimeType;
                    task.size = bytes;
                    task.finishedAt = finishedAt;
                    task.speed = zero;
                    task.eta = zero;
                    task.percent = 100.0;
                    task.partial = 0L;
                    task.segDone = task.segTotal;
                    task.phase = "";
                    task.errorCode = "";
                    task.waitFor = "";
                    TaskRegistry.update(task);
                    Long doneBytes = task.size;
                    Long receivedBytes = received;
                    JobLink link = task.link;
                    String hostName = link != null ? link.host : null;
                    // n and of both carry segTotal, since segDone was just set to it.
                    QueryParam[] pairs = {
                            new QueryParam("bytes", doneBytes),
                            new QueryParam("from", source),
                            new QueryParam("got", receivedBytes),
                            new QueryParam("host", hostName),
                            new QueryParam("n", task.segTotal),
                            new QueryParam("of", task.segTotal)
                    };
                    connection.logEvent(task, "done", pairs);
                    Connection.logTaskEvent(connection, "download_done", task, task.size, null, 8);
                    String grantId = task.grant;
                    // Grant handling runs only when the task holds a grant id; a failing grant
                    // callback is logged as an error event with where=grant_done and does not stop
                    // completion.
                    if (grantId.length() != 0) {
                        try {
                            callbacks.grant(task.size, grantId, task.attempt);
                        } catch (Exception e) {
                            List knownCodes = ErrorCodes.KNOWN;
                            String errorCode = Errors.codeOf(e);
                            QueryParam[] errorPairs = {
                                    new QueryParam("code", errorCode),
                                    new QueryParam("where", "grant_done")
                            };
                            connection.logEvent(task, "error", errorPairs);
                        }
                        // Clear the grant on every task that shared it.
                        ArrayList sameGrant = new ArrayList<>();
                        for (Object item : connection.tasks.values()) {
                            if (((DownloadTask) item).grant.equals(grantId)) {
                                sameGrant.add(item);
                            }
                        }
                        int count = sameGrant.size();
                        for (int i = 0; i < count; i++) {
                            DownloadTask other = (DownloadTask) sameGrant.get(i);
                            other.grant = "";
                            other.grantAt = 0L;
                        }
                    }
                    // saveState is called here on the success path only; on failure the outcome
                    // comes from handleFailure.
                    connection.saveState();
                    outcome = "done";
                } else {
                    outcome = connection.handleFailure(task, error);
                }
                // onTaskDone runs only for a "done" outcome, schedule and refresh run for every
                // accepted result, and onFinished is skipped when handleFailure returns null.
                if (ContextRunner.equal(outcome, "done")) {
                    connection.onTaskDone();
                }
                connection.schedule();
                connection.refresh();
                if (outcome != null) {
                    callbacks.onFinished(task, outcome);
                }
                return Unit.INSTANCE;
            }
            default: {
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(value);
                PreferencesStore store = (PreferencesStore) owner;
                // The encoded list is stored behind a fixed string prefix under the key held in
                // first; apply updates the preferences in memory at once and writes them to disk
                // asynchronously.
                String encoded = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".concat(((ListEncoder) store.listEncoder).encode((List) second));
                store.getPreferences((SharedPreferencesPigeonOptions) third).edit().putString((String) first, encoded).apply();
                return Unit.INSTANCE;
            }
        }
    }
}
