// Stands in for androidx.datastore-core's internal Data state: a value read from storage, with
// the hash of the value and the data version.
package unnamed;

public final class RetryState extends DataState {
    public final int hash;
    public final Object value;
    /** The version again, under the name BackgroundTaskLambda reads it by. */
    public final int order;

    public RetryState(int hash, int version, Object value) {
        super(version);
        this.hash = hash;
        this.value = value;
        this.order = version;
    }
}
