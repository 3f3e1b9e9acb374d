/*
 * Keeps MediaFileHandler.deleteFile's place between suspensions: the uri, step label and last
 * result survive, and resuming calls deleteFile again with this object.
 */
package unnamed;

import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for {@link MediaFileHandler#deleteFile}.
 */
public final class UpdateContinuation extends ContinuationImpl {
    public Uri uri;
    public int label;
    public Object result;
    public final MediaFileHandler owner;

    public UpdateContinuation(MediaFileHandler owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the call as a resumption, so deleteFile continues with the
        // saved state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return owner.deleteFile(null, this);
    }
}
