// Stands in for the transform lambda (R8-merged, kind 3) ChainedFlow's combine hands to kotlinx's
// combineInternal; which transform it was is not known, so it emits the latest values as a list.
package unnamed;

import java.util.Arrays;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.FlowCollector;

public final class CombineTransform implements Function3<Object, Object, Object, Object> {
    public final int kind;

    public CombineTransform(int kind, Continuation continuation) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object collector, Object values, Object continuation) {
        return ((FlowCollector) collector).emit(Arrays.asList(((Object[]) values).clone()), (Continuation) continuation);
    }
}
