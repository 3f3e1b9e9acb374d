/*
 * Continuation for DataWriter.write with fields that write can fill before it suspends and read
 * back when resumed. On resumption it stores the value in input, sets label's sign bit to mark a
 * resumption, and calls write again with itself so write continues from its saved state.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WriteContinuation extends ContinuationImpl {
    public Object result;
    public Serializable key;
    public StateRef loadControl;
    public Entity entity;
    public ValueTransform channelProcessExitedCallback;
    public StateRef bandwidthMeter;
    public boolean hasEntity;
    public Object input;
    public int label;
    public final DataWriter owner;

    public WriteContinuation(DataWriter writer, Continuation continuation2) {
        super(continuation2);
        this.owner = writer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.write(false, null, this);
    }
}
