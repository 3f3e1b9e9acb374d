// Stands in for androidx.datastore-core's DataStoreImpl.data takeWhile test (kind 0): states are
// passed on until the store shuts down.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ValueBlock implements Function2<Object, Continuation, Object> {
    public final int kind;

    /** arity is the lambda's parameter count, as the copied call passes it. */
    public ValueBlock(int arity, Continuation continuation, int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object state, Continuation continuation) {
        return !(state instanceof FinalState);
    }
}
