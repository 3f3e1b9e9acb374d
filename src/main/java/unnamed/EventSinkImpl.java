/*
 * Forwards stream events as success envelopes on the stream's channel. Events are dropped once
 * this sink is no longer the stream's current one.
 */
package unnamed;

/**
 * The sink an event stream handler gets on "listen": events go to the other side as success
 * envelopes while this sink is the stream's active one. The stream is a Coordinator of kind 13.
 */
public final class EventSinkImpl implements EventSink {
    public final Coordinator stream;

    public EventSinkImpl(Coordinator stream) {
        this.stream = stream;
    }

    @Override
    public void success(Object event) {
        // A sink replaced by a newer "listen" or cleared by "cancel" sends nothing.
        if (((java.util.concurrent.atomic.AtomicReference) stream.tertiary).get() != this) {
            return;
        }
        EventStreamChannel channel = (EventStreamChannel) stream.secondary;
        // No reply callback is passed, so any answer from the other side to an event is not
        // awaited.
        channel.messenger.send(channel.channelName, channel.codec.encodeSuccess(event), null);
    }
}
