// Stands in for the kotlinx collector wrappers (R8-merged, kinds 0 and 1) ChainedFlow wraps its
// target in; which operators they were is not known, so both hand each value on unchanged.
package unnamed;

import kotlin.coroutines.Continuation;

public final class TargetWrapper implements ActionTarget {
    public final ActionTarget target;
    public final int kind;

    public TargetWrapper(ActionTarget target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return target.emit(value, continuation);
    }
}
