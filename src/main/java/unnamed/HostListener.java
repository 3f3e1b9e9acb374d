package unnamed;

/**
 * The reading-state hook the StatsRegistry hands to a fetch from host (kind 1). The registry
 * counts progress through the transfer listener, so the start and end of a body read need no
 * action here.
 */
public final class HostListener extends FetchCallback {
    public final StatsRegistry registry;
    public final String host;

    public HostListener(StatsRegistry registry, int kind, String host) {
        super(kind);
        this.registry = registry;
        this.host = host;
    }
}
