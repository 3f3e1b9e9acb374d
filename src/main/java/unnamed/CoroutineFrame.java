package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The state-machine frame of a named suspend function (kotlin's ContinuationImpl, the name
 * ContinuationImpl2 uses for what its siblings call Continuation2).
 */
public abstract class CoroutineFrame extends ContinuationImpl {
    public CoroutineFrame(Continuation completion) {
        super(completion);
    }
}
