// Stands in for the awaitClose block of work-runtime's NetworkRequestConstraintController.track
// (kind 1): it runs the unregister action.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DisposeBlock implements Function0<Unit> {
    public final int kind;
    public final DisposeAction action;

    public DisposeBlock(int kind, DisposeAction action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Unit invoke() {
        action.invoke();
        return Unit.INSTANCE;
    }
}
