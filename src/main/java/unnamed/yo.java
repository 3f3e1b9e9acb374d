package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * kotlin's ContinuationImpl under its obfuscated name; o is its invokeSuspend.
 */
public abstract class yo extends ContinuationImpl {
    public yo(Continuation completion) {
        super(completion);
    }

    public abstract Object o(Object result);

    // kotlin's resumeWith drives invokeSuspend, so it is routed to the obfuscated body.
    @Override
    protected final Object invokeSuspend(Object result) {
        return o(result);
    }
}
