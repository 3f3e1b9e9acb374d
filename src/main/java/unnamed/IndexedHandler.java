package unnamed;

/**
 * Channel message handlers R8 merged into one class. Kind 3 is the accessibility channel's: no
 * accessibility handler is attached to its owner, so every message is answered with null.
 */
public final class IndexedHandler implements ChannelMessageHandler {
    public final int kind;
    public final Object owner;

    public IndexedHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMessage(Object message, ChannelReply reply) {
        if (kind != 3) {
            throw new IllegalStateException("No handler of kind " + kind);
        }
        reply.reply(null);
    }
}
