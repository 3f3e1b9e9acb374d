// Stands in for a merged class of small suspend blocks, by kind. Kind 0 is
// androidx.datastore-core's DataStoreImpl.data dropWhile test: data no newer than the value
// already emitted is skipped. Kind 7 builds the share Intent a ShareHandler launches (the
// app's BackgroundTaskLambda kind 7 body).
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class TaskBlock implements Function2<Object, Continuation, Object> {
    public final Object first;
    public final Object second;
    public final int kind;

    public TaskBlock(Object first, Continuation continuation, int kind) {
        this(first, null, continuation, kind);
    }

    public TaskBlock(Object first, Object second, Continuation continuation, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value, Continuation continuation) {
        if (kind == 0) {
            return value instanceof RetryState && ((RetryState) value).version <= ((DataState) first).version;
        }
        if (kind == 7) {
            return new BackgroundTaskLambda(first, second, null, 7).invoke(value, continuation);
        }
        throw new IllegalStateException("TaskBlock kind " + kind);
    }
}
