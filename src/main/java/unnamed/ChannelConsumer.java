/*
 * Only holds the four pieces the consumer loop needs. The fields are untyped, so every reader
 * casts them to the type it expects.
 */
package unnamed;

/**
 * A single consumer of a message channel (DataStore's SimpleActor): its loop hands each received
 * message to action until counterRef, an ObjectBox holding the AtomicInteger of queued messages,
 * drops to zero. scope is the CoroutineScope the loop runs in.
 */
public final class ChannelConsumer {
    public final Object scope;
    public final Object channel;
    public final Object counterRef;
    public final Object action;

    public ChannelConsumer(Object scope, Object channel, Object counterRef, Object action) {
        this.scope = scope;
        this.channel = channel;
        this.counterRef = counterRef;
        this.action = action;
    }
}
