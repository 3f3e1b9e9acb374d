// Stands in for kotlinx's SafeCollector under the name ChainedFlow gives it (the flow { } builder's
// collector); kotlinx keeps that class internal to Kotlin, so this hands on to it from Java.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.internal.SafeCollector;

public final class SafeTarget implements ActionTarget {
    public final SafeCollector collector;

    public SafeTarget(ActionTarget target, CoroutineContext context) {
        this.collector = new SafeCollector(target, context);
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return collector.emit(value, continuation);
    }

    public void release() {
        collector.releaseIntercepted();
    }
}
