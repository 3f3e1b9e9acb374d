package unnamed;

/**
 * One run of the background host. generation tells runs apart, so a stop meant for an earlier run
 * is ignored by the current one.
 */
public final class HostSession {
    public final int generation;

    public HostSession(int generation) {
        this.generation = generation;
    }
}
