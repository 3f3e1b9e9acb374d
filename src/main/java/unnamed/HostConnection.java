package unnamed;

/**
 * The link to the background host. Calls still pending when it closes are finished separately.
 */
public interface HostConnection {
    void close();
}
