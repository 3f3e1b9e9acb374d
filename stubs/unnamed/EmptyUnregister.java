// Stands in for the unregister action work-runtime hands back when registering the shared network
// callback failed: nothing was registered, so there is nothing to undo.
package unnamed;

import kotlin.Unit;

public final class EmptyUnregister implements DisposeAction {
    public final int kind;

    public EmptyUnregister(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
