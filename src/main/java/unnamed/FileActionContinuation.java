/*
 * Keeps runFileAction's state while it is suspended. On resume it stores the result, sets label's
 * top bit so runFileAction treats the call as a resume rather than a fresh start, and re-enters it
 * with null arguments.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileActionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MediaFileHandler owner;

    public FileActionContinuation(MediaFileHandler mediaFileHandler, Continuation continuation) {
        super(continuation);
        this.owner = mediaFileHandler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.runFileAction(null, null, this);
    }
}
