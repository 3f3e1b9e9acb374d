// Stands in for kotlinx's ChannelResult.Closed as datastore's write actor sees it: the message was
// not queued because the queue is closed; cause is why, or null when it was closed normally.
package unnamed;

public final class ClosedSend extends Closed {
    public final Throwable cause;

    public ClosedSend(Throwable cause) {
        this.cause = cause;
    }
}
