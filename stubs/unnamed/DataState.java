// Stands in for androidx.datastore-core's internal State (not reachable from outside the
// library): what the store's in-memory cache holds, with the data version it was read at. The
// app's files also call it PendingOp; this is that class under its other name.
package unnamed;

public abstract class DataState extends PendingOp {
    protected DataState(int version) {
        super(version);
    }
}
