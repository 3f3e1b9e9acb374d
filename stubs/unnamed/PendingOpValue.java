// Stands in for a datastore state that carries only a data version, no value; reading it as the
// store's current state is a bug in the store.
package unnamed;

public final class PendingOpValue extends DataState {
    public PendingOpValue(int version) {
        super(version);
    }
}
