/*
 * PooledConnection with two suspending calls: collect, taking a TransactionMode and a Delayer
 * block, and emit, which yields a Boolean.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendCollector extends PooledConnection {
    Object collect(TransactionMode mode, Delayer block, Continuation<Object> continuation);

    Object emit(Continuation<? super Boolean> continuation);
}
