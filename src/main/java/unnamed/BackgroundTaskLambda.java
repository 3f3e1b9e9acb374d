/*
 * One class holds nine short coroutine bodies, and `classId` picks which one runs: comparing retry
 * order, cleaning up a connection, running a call and notifying, loading saved jobs, running an
 * interruptible blocking call, removing a preference, waiting on a `Delayer` from a blocking
 * thread, building a share chooser `Intent`, or removing topic subscriptions. `invoke` calls
 * `create` to get a fresh copy bound to the receiver, then runs `invokeSuspend` with `Unit`. No
 * body suspends: each returns its result directly. Every `Throwable` from a body is rethrown
 * unchanged through `sneakyThrow`.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.FileAlreadyExistsException;
import kotlin.io.FileSystemException;
import kotlin.io.NoSuchFileException;

import sun.misc.Unsafe;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupportKt;

public final class BackgroundTaskLambda extends SuspendLambda implements Delayer {
    /**
     * Fixed at construction and never changed; `create` passes it on to each copy. Values 0 to 7
     * pick their own case, and any other value runs the default topic-removal body, which `create`
     * builds with 8.
     */
    public final int classId;
    /**
     * For bodies 0, 4, 6 and 8, `create` sets this to the receiver passed to `invoke`; for bodies
     * 1, 2, 3, 5 and 7 it is the first captured object, carried over from the constructor.
     */
    public Object first;
    /**
     * Captured argument of the body; `create` copies it into every new instance.
     */
    public final Object second;

    /**
     * Used when `first` is filled in later by `create` from the receiver.
     */
    public BackgroundTaskLambda(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        this.classId = i;
        this.second = obj;
    }


    /**
     * Used when both objects are captured up front and the receiver passed to `invoke` is ignored.
     */
    public BackgroundTaskLambda(Object obj, Object obj2, Continuation continuation, int i) {
        super(2, continuation);
        this.classId = i;
        this.first = obj;
        this.second = obj2;
    }


    /**
     * Each branch differs only in the receiver cast: `PendingOp` for case 0, `TopicSubscriptions`
     * for the default, `CoroutineScope` otherwise. A receiver of the wrong type fails with
     * `ClassCastException` before any body runs.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return ((BackgroundTaskLambda) create((PendingOp) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((BackgroundTaskLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((BackgroundTaskLambda) create((TopicSubscriptions) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Returns a new instance on every call, so the body runs on a copy and this instance's fields
     * stay as they were. Cases 0, 4, 6 and 8 store `obj` in the copy's `first`; the others ignore
     * `obj` and reuse this instance's `first`.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int i = this.classId;
        Object second = this.second;
        switch (i) {
            case 0: {
                BackgroundTaskLambda fs1 = new BackgroundTaskLambda((PendingOp) second, continuation, 0);
                fs1.first = obj;
                return fs1;
            }
            case 1:
                return new BackgroundTaskLambda((Connection) this.first, (String) second, continuation, 1);
            case 2:
                return new BackgroundTaskLambda((Invocable) this.first, (Connection) second, continuation, 2);
            case 3:
                return new BackgroundTaskLambda((Connection) this.first, (ProcessStateHandler) second, continuation, 3);
            case 4: {
                BackgroundTaskLambda fs12 = new BackgroundTaskLambda((BlockingCall) second, continuation, 4);
                fs12.first = obj;
                return fs12;
            }
            case 5:
                return new BackgroundTaskLambda((PreferencesHolder) this.first, (String) second, continuation, 5);
            case 6: {
                BackgroundTaskLambda fs13 = new BackgroundTaskLambda((Delayer) second, continuation, 6);
                fs13.first = obj;
                return fs13;
            }
            case 7:
                return new BackgroundTaskLambda((ShareHandler) this.first, (Map) second, continuation, 7);
            default: {
                BackgroundTaskLambda fs14 = new BackgroundTaskLambda((List) second, continuation, 8);
                fs14.first = obj;
                return fs14;
            }
        }
    }

    /**
     * Each case first calls `throwOnFailure`, so a failed result passed in is rethrown before any
     * body work starts.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.classId) {
                case 0: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    PendingOp pendingOp = (PendingOp) this.first;
                    // Any non-`RetryState` operation gives false. Otherwise `second` must also be
                    // a `RetryState`. Example: receiver order 2 against captured order 5 gives
                    // true, 5 against 5 gives true, and 6 against 5 gives false.
                    if (!(pendingOp instanceof RetryState)) {
                        return Boolean.FALSE;
                    }
                    if (((RetryState) pendingOp).order <= ((RetryState) ((PendingOp) this.second)).order) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
                case 1: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    Connection connection = (Connection) this.first;
                    String via = (String) this.second;
                    Map map = Connection.REGISTRY;
                    // Listeners are told only when `cleanup` reports at least one change. A count
                    // of 0 returns quietly, and the count itself is the result.
                    Integer changeCount = new Integer(connection.cleanup(via));
                    if (changeCount.intValue() > 0) {
                        connection.notifyChanged();
                    }
                    return changeCount;
                }
                case 2: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    Object a2 = ((Invocable) this.first).invoke();
                    Connection connection2 = (Connection) this.second;
                    Map map2 = Connection.REGISTRY;
                    // Runs only after `invoke` returns; if the call throws, no change notification
                    // is sent.
                    connection2.notifyChanged();
                    return a2;
                }
                case 3: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    // Makes loading happen once per `Connection`. The flag is set before any
                    // reading, so a second call returns at once even if this load later throws.
                    if (((Connection) this.first).loaded) {
                        return Unit.INSTANCE;
                    }
                    ((Connection) this.first).loaded = true;
                    JobStore jobStore = ((Connection) this.first).jobStore;
                    JobSnapshot snapshot;
                    // Falls back to the temporary file when the main job file can't be read
                    synchronized (jobStore.lock) {
                        snapshot = JobStore.read((File) jobStore.file);
                        if (snapshot == null) {
                            snapshot = JobStore.read(new File((File) jobStore.directory, "jobs.json.tmp"));
                        }
                    }
                    ((Connection) this.first).tasks.clear();
                    if (snapshot != null) {
                        for (Object entry : snapshot.jobs) {
                            DownloadTask pr = (DownloadTask) entry;
                            ((Connection) this.first).tasks.put(pr.taskId, pr);
                        }
                    }
                    ((Connection) this.first).phase = 3;
                    ProcessStateHandler handler = (ProcessStateHandler) this.second;
                    // The handler gets a list copy of the tasks plus the raw snapshot, which may
                    // be null. It runs before `cleanup("load")`, so it sees the tasks exactly as
                    // they were loaded.
                    handler.invoke(CollectionUtilsKt.toList(((Connection) this.first).tasks.values()), snapshot);
                    ((Connection) this.first).cleanup("load");
                    Connection connection3 = (Connection) this.first;
                    FileStore fileStore = connection3.fileStore;
                    Collection values = connection3.tasks.values();
                    values.getClass();
                    ArrayList arrayList = new ArrayList();
                    for (Object task : values) {
                        // Only tasks whose state is exactly "done" lose their directories; every
                        // other state keeps them.
                        if (!((DownloadTask) task).state.equals("done")) {
                            arrayList.add(task);
                        }
                    }
                    ArrayList unfinishedIds = new ArrayList(IterableUtils.sizeOrDefault(arrayList));
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        unfinishedIds.add(((DownloadTask) it.next()).taskId);
                    }
                    Iterable keepIds = CollectionUtilsKt.toSet(unfinishedIds);
                    fileStore.getClass();
                    // Deletes job directories that no longer belong to an unfinished job
                    File[] listFiles = ((File) fileStore.root).listFiles();
                    // `listFiles` returns null when the root is missing or cannot be listed, so in
                    // that case nothing is deleted.
                    if (listFiles != null) {
                        for (File file : listFiles) {
                            if (file.isDirectory()) {
                                // The kept names are rebuilt for each directory. In every
                                // unfinished task id, each character outside letters, digits, `_`
                                // and `-` becomes `_`, and the result goes through
                                // `TextUtil.truncate` with 64. For example "job 1/a" becomes
                                // "job_1_a", which must equal the directory name exactly.
                                ArrayList keptNames = new ArrayList(IterableUtils.sizeOrDefault(keepIds));
                                Iterator it2 = keepIds.iterator();
                                while (it2.hasNext()) {
                                    Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");
                                    keptNames.add(TextUtil.truncate(64, pattern.matcher((String) it2.next()).replaceAll("_")));
                                }
                                if (!keptNames.contains(file.getName())) {
                                    FileIo.deleteRecursively(file);
                                }
                            }
                        }
                    }
                    ((Connection) this.first).saveState();
                    ((Connection) this.first).notifyChanged();
                    Collection pendingJobs = ((Connection) this.first).tasks.values();
                    pendingJobs.getClass();
                    // `startPending` is called at most once, as soon as any task is found in
                    // "waiting" or "finding".
                    if (!pendingJobs.isEmpty()) {
                        Iterator it3 = pendingJobs.iterator();
                        while (it3.hasNext()) {
                            DownloadTask pr2 = (DownloadTask) it3.next();
                            if (pr2.state.equals("waiting") || pr2.state.equals("finding")) {
                                ((Connection) this.first).startPending();
                                break;
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    // The scope here is the receiver that `create` stored in `first`.
                    CoroutineScope scope = (CoroutineScope) this.first;
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    CoroutineContext context = scope.getCoroutineContext();
                    BlockingCall blockingCall = (BlockingCall) this.second;
                    // Runs the blocking call so that cancelling the job interrupts its thread
                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        // The handler is registered on the context's `Job`, so completion or
                        // cancellation of the job reaches it while the call runs. A context
                        // without a `Job` ends in `IllegalStateException` before the call starts.
                        InterruptState interruptState = new InterruptState();
                        Job job = (Job) context.get(ContextKeys.JOB);
                        if (job == null) {
                            throw new IllegalStateException(("Current context doesn't contain Job in it: " + context)
                                    .toString());
                        }
                        interruptState.handle = job.invokeOnCompletion(true, true, interruptState);
                        while (true) {
                            Unsafe unsafe = UnsafeAccess.UNSAFE;
                            long offset = InterruptState.STATE_OFFSET;
                            // The state is read with a volatile read. Values 0, 2 and 3 go on to
                            // run the call (0 after a successful compare-and-swap, with a retry if
                            // it fails); any other value goes to `invalidState`.
                            int state = unsafe.getIntVolatile(interruptState, offset);
                            if (state != 0) {
                                if (state != 2 && state != 3) {
                                    InterruptState.invalidState(state);
                                    throw null;
                                }
                            } else if (!unsafe.compareAndSwapInt(interruptState, offset, state, 0)) {
                                continue;
                            }
                            try {
                                // `clearInterrupt` runs in `finally`, so it follows both a normal
                                // return and an exception from the blocking call.
                                return blockingCall.block.invoke();
                            } finally {
                                interruptState.clearInterrupt();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during the call reaches the caller as a
                        // `CancellationException` whose cause is the `InterruptedException`.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
                    }
                }
                case 5: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    // Uses synchronous `commit`, so the returned `Boolean` is the outcome of the
                    // write itself.
                    return Boolean.valueOf(((PreferencesHolder) this.first).preferences().edit().remove((String) this.second).commit());
                }
                case 6: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    // The scope's `ContinuationInterceptor` is used as the dispatcher. If it is
                    // absent, the null check throws; if it is not a `CoroutineDispatcher`, the
                    // cast throws.
                    CoroutineContext scopeContext = ((CoroutineScope) this.first).getCoroutineContext();
                    CoroutineContext.Key interceptorKey = ContinuationInterceptor.Key;
                    CoroutineContext.Element element = scopeContext.get(interceptorKey);
                    element.getClass();
                    CoroutineDispatcher dispatcher = (CoroutineDispatcher) element;
                    // The deferred has no parent job. The block starts `UNDISPATCHED`, so it runs
                    // on the current thread until its first suspension and completes `a` when it
                    // finishes.
                    CompletableDeferred a = CompletableDeferredKt.CompletableDeferred((Job) null);
                    CoroutineStart coroutineStart = CoroutineStart.UNDISPATCHED;
                    CoroutineBlock coroutineBlock = new CoroutineBlock(a, (Delayer) this.second, null, 11);
                    CoroutineContext combined = kotlin.coroutines.EmptyCoroutineContext.INSTANCE.plus(dispatcher);
                    CoroutineDispatcher defaultDispatcher = DispatcherDefaults.DEFAULT;
                    // `combined` already holds the dispatcher, so its interceptor lookup is
                    // non-null and `A` is just `combined`.
                    CoroutineContext A = combined != defaultDispatcher && combined.get(interceptorKey) == null
                            ? combined.plus(defaultDispatcher) : combined;
                    BaseCoroutine coroutineImpl = new CoroutineImpl(A, true);
                    coroutineImpl.start(coroutineStart, coroutineImpl, coroutineBlock);
                    Object result;
                    // While `a` is unfinished, `runBlocking` on the same dispatcher waits for it
                    // and its result is returned. An interrupt only restarts the loop, which then
                    // checks `isCompleted` again.
                    while (!a.isCompleted()) {
                        try {
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            result = BlockingRunner.runBlocking(dispatcher, new MultiStepSuspend(a, null, 7));
                        } catch (InterruptedException e) {
                            continue;
                        }
                        return result;
                    }
                    // This path is reached only when `a` was already complete. A failed state
                    // rethrows its cause, and a normal state is unboxed to its value.
                    Object J = ((kotlinx.coroutines.JobSupport) a).getState$kotlinx_coroutines_core();
                    if (!(J instanceof Snapshotter)) {
                        if (J instanceof CompletedExceptionally) {
                            throw ((CompletedExceptionally) J).cause;
                        }
                        result = JobSupportKt.unboxState(J);
                    } else {
                        ErrorLog.log("This job has not completed yet");
                        result = null;
                    }
                    return result;
                }
                case 7: {
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    // The share cache is emptied only when it exists and has entries: each direct
                    // child is deleted, then the directory itself.
                    ShareHandler shareHandler = (ShareHandler) this.first;
                    Map p = (Map) this.second;
                    Context context = (Context) shareHandler.context;
                    File cacheDir = shareHandler.cacheDir();
                    File[] listFiles2 = cacheDir.listFiles();
                    if (cacheDir.exists() && listFiles2 != null && listFiles2.length != 0) {
                        for (File file2 : listFiles2) {
                            file2.delete();
                        }
                        cacheDir.delete();
                    }
                    String text = (String) p.get("text");
                    // For a text-only share, a non-null "uri" entry replaces "text".
                    String uriString = (String) p.get("uri");
                    String subject = (String) p.get("subject");
                    String title = (String) p.get("title");
                    List pathList = (List) p.get("paths");
                    ArrayList paths = null;
                    // Entries in "paths" and "mimeTypes" that are not `String`s are dropped
                    // silently. A missing key leaves the list null, which is different from an
                    // empty list.
                    if (pathList != null) {
                        paths = new ArrayList();
                        for (Object entry : pathList) {
                            if (entry instanceof String) {
                                paths.add(entry);
                            }
                        }
                    }
                    List mimeTypeList = (List) p.get("mimeTypes");
                    ArrayList mimeTypes = null;
                    if (mimeTypeList != null) {
                        mimeTypes = new ArrayList();
                        for (Object entry : mimeTypeList) {
                            if (entry instanceof String) {
                                mimeTypes.add(entry);
                            }
                        }
                    }
                    ArrayList fileUris = null;
                    if (paths != null) {
                        fileUris = new ArrayList(paths.size());
                        int size = paths.size();
                        int pathIndex = 0;
                        while (pathIndex < size) {
                            Object path = paths.get(pathIndex);
                            pathIndex++;
                            File file3 = new File((String) path);
                            boolean insideCacheDir;
                            try {
                                // Compares canonical paths, so `..` segments and symlinks are
                                // resolved first. An `IOException` counts as outside the cache and
                                // leads to a copy.
                                insideCacheDir = StringPrefixUtils.startsWith(file3.getCanonicalPath(), shareHandler.cacheDir().getCanonicalPath(), false);
                            } catch (IOException e) {
                                insideCacheDir = false;
                            }
                            // Files outside the share cache are copied into it before sharing
                            if (!insideCacheDir) {
                                File cacheDir2 = shareHandler.cacheDir();
                                if (!cacheDir2.exists()) {
                                    cacheDir2.mkdirs();
                                }
                                File file4 = new File(cacheDir2, file3.getName());
                                if (!file3.exists()) {
                                    throw new NoSuchFileException(file3, null, "The source file doesn't exist.");
                                }
                                // An existing target is deleted first. If that deletion fails,
                                // `FileAlreadyExistsException` is thrown.
                                if (!file4.exists() || file4.delete()) {
                                    if (file3.isDirectory()) {
                                        // For a directory source only an empty target directory is
                                        // created; no contents are copied.
                                        if (!file4.mkdirs()) {
                                            throw new FileSystemException(file3, file4, "Failed to create target directory.");
                                        }
                                    } else {
                                        File parentFile = file4.getParentFile();
                                        if (parentFile != null) {
                                            parentFile.mkdirs();
                                        }
                                        FileInputStream fileInputStream = new FileInputStream(file3);
                                        try {
                                            FileOutputStream fileOutputStream = new FileOutputStream(file4);
                                            try {
                                                // Copies with an 8192-byte buffer. On failure,
                                                // `closeFinally` closes the stream alongside the
                                                // pending throwable, which is then rethrown.
                                                StreamsKt.copyTo(fileInputStream, fileOutputStream, 8192);
                                            } catch (Throwable th) {
                                                DownloadMath.closeFinally(fileOutputStream, th);
                                                throw th;
                                            }
                                            fileOutputStream.close();
                                        } catch (Throwable th2) {
                                            DownloadMath.closeFinally(fileInputStream, th2);
                                            throw th2;
                                        }
                                        fileInputStream.close();
                                    }
                                    // The host activity is used as the `Context` when it is set;
                                    // otherwise the plugin's context is used.
                                    Context context2 = (HostActivity) shareHandler.host;
                                    if (context2 == null) {
                                        context2 = context;
                                    }
                                    // The URI points at the copy in the cache, not at the source
                                    // file, and uses the lazily computed authority.
                                    fileUris.add(FileProvider.getUriForFile(context2, (String) ((Lazy) shareHandler.fileDelegateAuthority).getValue(), file4));
                                } else {
                                    throw new FileAlreadyExistsException(file3, file4, "Tried to overwrite the destination, but failed to delete it.");
                                }
                            } else {
                                // A path already inside the cache directory aborts the whole
                                // share: it is reported and null is returned, even when other
                                // paths were valid.
                                ErrorLogger.report(TextConcat.join("Shared file can not be located in '", shareHandler.cacheDir().getCanonicalPath(), "'"));
                                return null;
                            }
                        }
                    }
                    Intent intent = new Intent();
                    // A null list means no "paths" key was given, so a plain-text share is built.
                    if (fileUris == null) {
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("text/plain");
                        if (uriString != null) {
                            text = uriString;
                        }
                        intent.putExtra("android.intent.extra.TEXT", text);
                        if (subject != null && !TextUtil.isBlank(subject)) {
                            intent.putExtra("android.intent.extra.SUBJECT", subject);
                        }
                        if (title != null && !TextUtil.isBlank(title)) {
                            intent.putExtra("android.intent.extra.TITLE", title);
                        }
                    } else if (fileUris.isEmpty()) {
                        // A "paths" list with no `String` entries ends with a report and a null
                        // result.
                        ErrorLogger.report("Error sharing files: No files found");
                        return null;
                    } else {
                        String mimeType;
                        if (fileUris.size() == 1) {
                            if (mimeTypes == null || mimeTypes.isEmpty()) {
                                mimeType = "*/*";
                            } else {
                                mimeType = (String) CollectionUtilsKt.first(mimeTypes);
                            }
                            intent.setAction("android.intent.action.SEND");
                            intent.setType(mimeType);
                            intent.putExtra("android.intent.extra.STREAM", (Parcelable) CollectionUtilsKt.first(fileUris));
                        } else {
                            intent.setAction("android.intent.action.SEND_MULTIPLE");
                            // Narrows to a shared "type/*" when the MIME types differ only in subtype
                            if (mimeTypes == null || mimeTypes.isEmpty()) {
                                mimeType = "*/*";
                            } else if (mimeTypes.size() == 1) {
                                mimeType = (String) CollectionUtilsKt.first(mimeTypes);
                            } else {
                                mimeType = (String) CollectionUtilsKt.first(mimeTypes);
                                int lastIndex = mimeTypes.size() - 1;
                                if (1 <= lastIndex) {
                                    int typeIndex = 1;
                                    while (true) {
                                        if (!ContextRunner.areEqual(mimeType, mimeTypes.get(typeIndex))) {
                                            if (!ShareHandler.mimeTypePrefix(mimeType).equals(ShareHandler.mimeTypePrefix((String) mimeTypes.get(typeIndex)))) {
                                                mimeType = "*/*";
                                                break;
                                            }
                                            mimeType = ShareHandler.mimeTypePrefix((String) mimeTypes.get(typeIndex)).concat("/*");
                                        }
                                        if (typeIndex == lastIndex) {
                                            break;
                                        }
                                        typeIndex++;
                                    }
                                }
                            }
                            intent.setType(mimeType);
                            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
                        }
                        if (text != null && !TextUtil.isBlank(text)) {
                            intent.putExtra("android.intent.extra.TEXT", text);
                        }
                        if (subject != null && !TextUtil.isBlank(subject)) {
                            intent.putExtra("android.intent.extra.SUBJECT", subject);
                        }
                        if (title != null && !TextUtil.isBlank(title)) {
                            intent.putExtra("android.intent.extra.TITLE", title);
                        }
                        // 1 is `Intent.FLAG_GRANT_READ_URI_PERMISSION`, letting the receiver read
                        // the shared URIs.
                        intent.addFlags(1);
                    }
                    // The chooser reports the chosen target through a broadcast `PendingIntent` to
                    // `SharePlusPendingIntent`. Its flags are the lazily computed value ORed with
                    // `PendingIntent.FLAG_UPDATE_CURRENT`. A null title gives a chooser without a
                    // title.
                    Intent createChooser = Intent.createChooser(intent, title, PendingIntent.getBroadcast(context, 0, new Intent(context, SharePlusPendingIntent.class), ((Number) ((Lazy) shareHandler.flags).getValue()).intValue() | 134217728).getIntentSender());
                    if (fileUris != null) {
                        Context context3 = (HostActivity) shareHandler.host;
                        if (context3 == null) {
                            context3 = context;
                        }
                        // Each activity that resolves the chooser under `MATCH_DEFAULT_ONLY` is
                        // granted read and write (3) on every shared URI. This step is skipped for
                        // text-only shares.
                        Iterator it4 = context3.getPackageManager().queryIntentActivities(createChooser, 65536).iterator();
                        while (it4.hasNext()) {
                            String packageName = ((ResolveInfo) it4.next()).activityInfo.packageName;
                            Iterator it5 = fileUris.iterator();
                            while (it5.hasNext()) {
                                Uri uri = (Uri) it5.next();
                                Context context4 = (HostActivity) shareHandler.host;
                                if (context4 == null) {
                                    context4 = context;
                                }
                                context4.grantUriPermission(packageName, uri, 3);
                            }
                        }
                    }
                    // The chooser is only returned here; starting it is left to the caller.
                    return createChooser;
                }
                default: {
                    TopicSubscriptions topicSubscriptions = (TopicSubscriptions) this.first;
                    CoroutineUtils.getCOROUTINE_SUSPENDED();
                    ResultKt.throwOnFailure(obj);
                    List<String> list = (List) this.second;
                    // A null list clears every subscription. Otherwise each name is wrapped in a
                    // `Topic` and removed, and `ensureOpen` is checked before each change. A null
                    // name fails in its null check.
                    if (list != null) {
                        for (String topicName : list) {
                            topicName.getClass();
                            Topic topic = new Topic(topicName);
                            topicSubscriptions.ensureOpen();
                            topicSubscriptions.topics.remove(topic);
                        }
                    } else {
                        topicSubscriptions.ensureOpen();
                        topicSubscriptions.topics.clear();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping, so checked exceptions such as
            // `IOException` reach the caller undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to `T` is erased at runtime, so any `Throwable` passes through. The return type
     * lets callers write `throw sneakyThrow(...)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
