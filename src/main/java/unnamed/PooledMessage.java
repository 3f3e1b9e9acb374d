/*
 * Reusing holders spares one allocation per message sent.
 */
package unnamed;

/**
 * A message taken from MessagePool: send() delivers it and returns the holder to the pool.
 */
public final class PooledMessage {
    public android.os.Message message;

    public final void send() {
        message.sendToTarget();
        recycle();
    }

    public final void recycle() {
        // Cleared before pooling, so a pooled holder keeps no reference to a Message already sent.
        message = null;
        synchronized (MessagePool.pool) {
            // The pool keeps at most 50 holders; any beyond that are left to the garbage
            // collector.
            if (MessagePool.pool.size() < 50) {
                MessagePool.pool.add(this);
            }
        }
    }
}
