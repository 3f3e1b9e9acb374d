/*
 * A callback that does nothing: invoke ignores the state it is given and always returns Unit,
 * whatever kind the instance was built with.
 */
package unnamed;

import kotlin.Unit;

/**
 * A fetch's reading-state hook: it gets 1 when a response body starts streaming and -1 when the
 * read ends, however it ends. Kind 24 has nothing to track.
 */
public class FetchCallback implements BufferLimiter {
    public final int kind;

    public FetchCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object state) {
        return Unit.INSTANCE;
    }
}
