/*
 * Immutable pair handed to the player runnables, so they reach both objects without the rest of
 * the player.
 */
package unnamed;

/** The player internals the player runnables reach: its message handler and analytics collector. */
public final class PlayerImpl {
    public final MessagePool messageHandler;
    public final AnalyticsCollector analytics;

    public PlayerImpl(MessagePool messageHandler, AnalyticsCollector analytics) {
        this.messageHandler = messageHandler;
        this.analytics = analytics;
    }
}
