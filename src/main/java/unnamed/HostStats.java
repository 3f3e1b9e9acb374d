package unnamed;

/** A new link for a download task and when it was got (applied by TaskFunction kind 6). */
public final class HostStats {
    public final JobLink link;
    public final long linkAt;

    public HostStats(JobLink link, long linkAt) {
        this.link = link;
        this.linkAt = linkAt;
    }
}
