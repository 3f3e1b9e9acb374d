package unnamed;

import kotlin.coroutines.Continuation;

/**
 * kotlin's SuspendLambda under its obfuscated name: o is invokeSuspend and k is create.
 */
public abstract class kz1 extends SuspendLambda {
    public kz1(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Object o(Object result);

    public abstract Continuation k(Object value, Continuation completion);

    @Override
    protected final Object invokeSuspend(Object result) {
        return o(result);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return k(value, completion);
    }
}
