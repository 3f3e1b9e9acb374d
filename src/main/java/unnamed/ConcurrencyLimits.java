/*
 * A single lookup from a key to its permit limit; each implementation supplies the numbers.
 */
package unnamed;

/**
 * How many permits may be held at once for a key (a host).
 */
public interface ConcurrencyLimits {
    int limitFor(String key);
}
