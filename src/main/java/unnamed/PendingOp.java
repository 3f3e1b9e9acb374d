/*
 * Subclasses add the data or failure; version is fixed at construction and never changes
 * afterwards.
 */
package unnamed;

/**
 * The data store's cached state (datastore's State): the data or a failure, closed or invalid,
 * each with the version it was read at.
 */
public abstract class PendingOp {
    public final int version;

    public PendingOp(int version) {
        this.version = version;
    }
}
