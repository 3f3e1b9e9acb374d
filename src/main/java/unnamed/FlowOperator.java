/*
 * Builds one kotlinx flow operator in the constructor, chosen by kind, and keeps the resulting
 * flow. collect only delegates to that flow, so each collection runs the wrapped operator again.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * One of kotlinx's flow operators, picked by kind: 0 onCompletion, 1 onStart, 3 dropWhile,
 * 4 takeWhile. Kind 1 takes its action first and the flow last, the others the flow first.
 */
public final class FlowOperator implements Flow<Object> {
    public final Flow<Object> flow;

    public FlowOperator(Object first, int kind, Object second) {
        // The arguments are untyped and cast per kind. A wrong argument type fails here with
        // ClassCastException, and an unknown kind with IllegalArgumentException.
        switch (kind) {
            case 0:
                // onCompletion's action takes the collector, the cause and the continuation, hence
                // Function3. The actions of the other operators take two arguments, hence
                // Function2.
                flow = FlowKt.onCompletion((Flow) first, (Function3) second);
                break;
            case 1:
                flow = FlowKt.onStart((Flow) second, (Function2) first);
                break;
            case 3:
                flow = FlowKt.dropWhile((Flow) first, (Function2) second);
                break;
            case 4:
                flow = FlowKt.takeWhile((Flow) first, (Function2) second);
                break;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }

    @Override
    public Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        return flow.collect(collector, continuation);
    }
}
