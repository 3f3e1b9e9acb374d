// Stands in for androidx.datastore-core's internal State (not reachable from outside the
// library): what the store's in-memory cache holds, with the data version it was read at.
package unnamed;

public abstract class DataState {
    public final int version;

    protected DataState(int version) {
        this.version = version;
    }
}
