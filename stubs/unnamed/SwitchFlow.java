// Stands in for a merged flow class, by kind: 0 turns androidx.datastore-core's states into the
// values DataStore.data emits; 3 combines work-runtime's constraint states into one, the first
// that is not met or else met, as WorkConstraintsTracker.track does.
package unnamed;

import androidx.work.impl.constraints.ConstraintsState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class SwitchFlow implements Flow<Object> {
    public final int kind;
    /** The flow of states for kind 0, the array of constraint-state flows for kind 3. */
    public final Object source;

    public SwitchFlow(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        if (kind == 3) {
            // Equal states in a row are all emitted here, whereas work-runtime's track ends its
            // combine with distinctUntilChanged.
            return combined((Flow[]) source).collect(collector, continuation);
        }
        return ((Flow<Object>) source).collect(
                (FlowCollector<Object>) (state, next) -> collector.emit(valueOf(state), next), continuation);
    }

    /** A failed read throws its error; a state with no value here is a bug in the store. */
    private static Object valueOf(Object state) {
        if (state instanceof FailedState) {
            throw SwitchFlow.<RuntimeException>rethrow(((FailedState) state).error);
        }
        if (state instanceof RetryState) {
            return ((RetryState) state).value;
        }
        throw new IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542");
    }

    private static Flow combined(Flow[] flows) {
        if (flows.length == 0) {
            return FlowKt.emptyFlow();
        }
        Flow result = flows[0];
        for (int i = 1; i < flows.length; i++) {
            result = FlowKt.combine(result, flows[i],
                    (first, second, next) -> first instanceof ConstraintsState.ConstraintsMet ? second : first);
        }
        return result;
    }

    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
