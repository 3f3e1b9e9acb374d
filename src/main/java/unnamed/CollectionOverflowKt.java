/*
 * Exposes kotlin and kotlinx helpers as plain static calls for Java code, and adds two rules of
 * the background job service. stopPolicy turns a stop reason into the answer given to the system.
 * remainingBytes sums what is left of the active download tasks.
 */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.intrinsics.CancellableKt;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Collection and coroutine helpers that the files reach under one name; each delegates to the
 * kotlin or kotlinx function of the same meaning, so behaviour matches the libraries.
 */
public final class CollectionOverflowKt {
    /** Marks a delayed task as disposed; compared by identity, so it is never a real heap. */
    public static final Symbol CLOSED_SENTINEL = new Symbol("REMOVED_TASK");

    private CollectionOverflowKt() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static <T> List<T> of(T[] items) {
        return CollectionsKt.listOf(items);
    }

    /** A fixed-size view over items; writes go through to the array. */
    public static <T> List<T> asList(T[] items) {
        return ArraysKt.asList(items);
    }

    public static <T> List<T> singletonList(T item) {
        // Returns an immutable one-element list; trying to change it throws.
        return CollectionsKt.listOf(item);
    }

    /** Thrown by counting loops when the int count wraps negative. */
    public static void throwOverflow() {
        // Both throw ArithmeticException and never return; callers reach them once a count has
        // passed Int.MAX_VALUE.
        CollectionsKt.throwCountOverflow();
    }

    public static void throwCountOverflow() {
        CollectionsKt.throwCountOverflow();
    }

    /** Thrown by indexed loops when the int index wraps negative. */
    public static void throwIndexOverflow() {
        // Also throws ArithmeticException and never returns.
        CollectionsKt.throwIndexOverflow();
    }

    public static void handleCoroutineException(CoroutineContext context, Throwable exception) {
        // Hands an uncaught coroutine failure to the context's CoroutineExceptionHandler, or to
        // the global handlers when the context has none.
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    public static void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion) {
        // Dispatches block with receiver through the context's dispatcher instead of running it
        // inline. A failure while starting resumes completion with that failure.
        CancellableKt.startCoroutineCancellable(block, receiver, completion);
    }

    /** Installs the context's thread-local elements; the result must go to restoreThreadContext. */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        // Pairing: state = updateThreadContext(ctx, null) before running, then
        // restoreThreadContext(ctx, state) in a finally afterwards.
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }

    /** Hex identity hash, so two distinct objects print apart even when equal. */
    public static String identityHash(Object value) {
        // The identity hash code as hex, independent of any toString or equals override.
        return DebugStringsKt.getHexAddress(value);
    }

    /** android.os.Trace rejects section names longer than 127 characters, so longer ones are cut. */
    public static String traceSectionName(String name) {
        // Example: a 200-character name keeps its first 127 characters; a name of 127 or fewer
        // passes unchanged.
        return name.length() <= 127 ? name : name.substring(0, 127);
    }

    // ── background host: UidtService's top-level helpers ──

    /** What the job service answers the system after a stop: whether the job should run again. */
    public static final class StopPolicy {
        public final int stopReason;
        public final boolean reschedule;

        public StopPolicy(int stopReason, boolean reschedule) {
            this.stopReason = stopReason;
            this.reschedule = reschedule;
        }
    }

    /**
     * A stop the user or the app asked for (JobParameters stop reasons 1 CANCELLED_BY_APP, 11
     * BACKGROUND_RESTRICTION, 13 USER), or any stop when userStopped, ends the job; other stops
     * (network, timeout, preemption, device state, quota) reschedule as reschedule says.
     */
    public static StopPolicy stopPolicy(int stopReason, boolean userStopped, boolean reschedule) {
        // Example: reason 13 with reschedule true gives reschedule false. Any other reason with
        // userStopped false keeps reschedule as passed.
        boolean ended = userStopped || stopReason == 1 || stopReason == 11 || stopReason == 13;
        // The stop reason is kept as given, so the caller can report it with the answer.
        return new StopPolicy(stopReason, !ended && reschedule);
    }

    /**
     * Bytes still to download for the running and waiting jobs; -1 when one of them has no known
     * size yet.
     */
    public static long remainingBytes(List tasks) {
        long left = 0L;
        for (Object item : tasks) {
            // Every item must be a DownloadTask; anything else throws ClassCastException.
            DownloadTask task = (DownloadTask) item;
            // Tasks in any other state add nothing.
            if (!task.state.equals("running") && !task.state.equals("waiting")) {
                continue;
            }
            // Returns at once: one unknown size makes the whole sum unknown, even when the later
            // tasks have known sizes.
            if (task.size <= 0L) {
                return -1L;
            }
            // Example: size 1000 with 400 done adds 600. A bytesDone past size adds 0 rather than
            // a negative amount.
            left += Math.max(0L, task.size - task.bytesDone);
        }
        return left;
    }
}
