/*
 * A launch-style job whose unawaited failure goes to the context's exception handler. Returning
 * true from handleJobException tells the job machinery that the exception has been dealt with.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * kotlinx's StandaloneCoroutine (private there), what launch starts: a failure nobody awaits goes
 * to the context's exception handler.
 */
public final class CoroutineImpl extends BaseCoroutine {
    public CoroutineImpl(CoroutineContext parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    protected boolean handleJobException(Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);
        return true;
    }
}
