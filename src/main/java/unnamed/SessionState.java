/*
 * Keeps two copies of one id, each belonging to the thread of its handler. Both start as
 * initialId, and SessionUpdate sets primaryId, so readers on the primary thread see a change only
 * after that posted update has run.
 */
package unnamed;

/**
 * A value kept on two threads: the secondary (background) copy changes first and the change is
 * posted to the primary handler, which updates its copy there (SessionUpdate).
 */
public final class SessionState {
    public final MessagePool primaryHandler;
    public final MessagePool secondaryHandler;
    public Object primaryId;
    public Object secondaryId;

    public SessionState(MessagePool primaryHandler, MessagePool secondaryHandler, Object initialId) {
        this.primaryHandler = primaryHandler;
        this.secondaryHandler = secondaryHandler;
        this.primaryId = initialId;
        this.secondaryId = initialId;
    }
}
