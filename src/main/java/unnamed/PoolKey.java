package unnamed;

/**
 * Identifies one user of a shared allocation pool; compared by identity.
 */
public final class PoolKey {
}
