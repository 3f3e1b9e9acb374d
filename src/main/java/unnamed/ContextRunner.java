/*
 * Collects small static helpers: null-tolerant equality under three names, recursive view-tree
 * filtering, scope creation, and a launch entry point that applies Kotlin default arguments from a
 * bitmask. Instances themselves only carry a stop reason, a kind and a context for the job-stop
 * signal.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Shared helpers of the app; an instance is the payload UidtService hands to signalStop.
 */
public final class ContextRunner {
    public final int stopReason;
    public final int kind;
    public final Context context;

    /** Kind 2 is the one the job service sends when the system stops a job. */
    public ContextRunner(int stopReason, int kind, Context context) {
        this.stopReason = stopReason;
        this.kind = kind;
        this.context = context;
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, and a null against a non-null is not. Otherwise first's equals
        // decides, so an asymmetric equals makes argument order matter.
        return first == null ? second == null : first.equals(second);
    }

    /** Same as areEqual; some callers use this name. */
    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    /** Same as areEqual; the language-tag checks use this name. */
    public static boolean matches(Object first, Object second) {
        return areEqual(first, second);
    }

    /** Adds view and every view under it that filter chooses, parents before children. */
    public static void collectViews(BufferLimiter filter, ArrayList out, View view) {
        // Boolean.TRUE.equals treats a null or non-Boolean filter result as a rejection rather
        // than throwing.
        if (Boolean.TRUE.equals(filter.invoke(view))) {
            out.add(view);
        }
        // Children are visited even when their parent was rejected, so matches below an unmatched
        // parent are still collected. For a group A holding B and C, with every view accepted, out
        // becomes A, B, C.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(filter, out, group.getChildAt(i));
            }
        }
    }

    /** kotlinx CoroutineScope(context): adds a Job when the context has none, so the scope can be cancelled. */
    public static CoroutineScope createScope(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /**
     * scope.launch(context, start, block) as Kotlin's default-argument call: bit 1 of mask means
     * no context was given, bit 2 means no start was given.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        // A set bit overrides whatever was passed. Mask 3 gives launch(scope,
        // EmptyCoroutineContext, DEFAULT, block), and mask 0 uses the given context and start
        // unchanged.
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        // Returns the new Job at once; when the block runs depends on the start mode.
        return BuildersKt.launch(scope, context, start, block);
    }
}
