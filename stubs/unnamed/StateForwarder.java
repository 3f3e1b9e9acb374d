// Stands in for work-runtime's collector in WorkConstraintsTracker.listen (kind 3): each combined
// constraint state goes to the listener together with the WorkSpec it is for.
package unnamed;

import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.constraints.OnConstraintsStateChangedListener;
import androidx.work.impl.model.WorkSpec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class StateForwarder implements FlowCollector<Object> {
    public final OnConstraintsStateChangedListener listener;
    public final int kind;
    public final WorkSpec spec;

    public StateForwarder(OnConstraintsStateChangedListener listener, int kind, WorkSpec spec) {
        this.listener = listener;
        this.kind = kind;
        this.spec = spec;
    }

    @Override
    public Object emit(Object state, Continuation continuation) {
        listener.onConstraintsStateChanged(spec, (ConstraintsState) state);
        return Unit.INSTANCE;
    }
}
