/*
 * An immutable pair of an untyped link and its timestamp, both fixed at construction.
 */
package unnamed;

/** A new link for a download task and when it was got (applied by TaskFunction kind 7). */
public final class LinkRefresh {
    /** The JobLink to use from now on. */
    public final Object link;
    public final long linkAt;

    public LinkRefresh(Object link, long linkAt) {
        this.link = link;
        this.linkAt = linkAt;
    }
}
