// Stands in for combine's block in kotlinx (the lambda that runs combineInternal in a flow scope);
// it hands on to kotlinx's combineInternal, each source seen as a Flow.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.CombineKt;

public final class CombineBlock implements Function2<Object, Continuation, Object> {
    public final SuspendAction[] sources;
    public final ArrayFactory factory;
    public final CombineTransform transform;
    public final ActionTarget target;

    public CombineBlock(SuspendAction[] sources, ArrayFactory factory, CombineTransform transform,
            ActionTarget target, Continuation continuation) {
        this.sources = sources;
        this.factory = factory;
        this.transform = transform;
        this.target = target;
    }

    @Override
    public Object invoke(Object scope, Continuation continuation) {
        Flow[] flows = new Flow[sources.length];
        for (int i = 0; i < sources.length; i++) {
            SuspendAction source = sources[i];
            flows[i] = (FlowCollector collector, Continuation c) -> source.collect(
                    collector instanceof ActionTarget ? (ActionTarget) collector : collector::emit, c);
        }
        return CombineKt.combineInternal(target, flows, factory, transform, continuation);
    }
}
