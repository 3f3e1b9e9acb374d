/*
 * Static wrappers that let hand-written frames call kotlinx builders and flow operators with an
 * explicit continuation. Each suspending call returns either its value or the marker from
 * getCOROUTINE_SUSPENDED. When a caller sees the marker, it must return and wait to be resumed.
 * launch passes its work on to ContextRunner after casting block to Function2.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * kotlinx coroutine entry points in the shape the hand-written state machines call them: the
 * continuation is passed explicitly and the result may be the suspension marker.
 */
public final class CoroutineUtils {
    private CoroutineUtils() {
    }

    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    public static Object withContext(CoroutineContext context, Function2 block, Continuation continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }

    /** block is typed Object so Kotlin can pass its suspend lambdas, which are Function2 at run time. */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Object block, int defaults) {
        // The cast throws ClassCastException if block is not a Function2. defaults is passed on
        // unchanged for ContextRunner to read.
        return ContextRunner.launch(scope, context, start, (Function2) block, defaults);
    }

    public static Flow distinctUntilChanged(Flow flow) {
        // The returned flow drops each value equal to the one just before it; the first value
        // always passes.
        return FlowKt.distinctUntilChanged(flow);
    }

    /** Flow.collect with an explicit continuation, which Kotlin code cannot pass itself. */
    public static Object collect(Flow flow, FlowCollector collector, Continuation continuation) {
        return flow.collect(collector, continuation);
    }

    /** FlowCollector.emit with an explicit continuation, which Kotlin code cannot pass itself. */
    public static Object emit(FlowCollector collector, Object value, Continuation continuation) {
        return collector.emit(value, continuation);
    }
}
