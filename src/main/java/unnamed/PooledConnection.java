package unnamed;

/**
 * The connection role a transaction runner (SuspendCollector) builds on, as newer Room's
 * PooledConnection stands under its Transactor. Callers use no member through it.
 */
public interface PooledConnection {
}
