// Stands in for androidx.datastore-core's internal ReadException state: the last read failed.
package unnamed;

public final class FailedState extends DataState {
    public final Throwable error;

    public FailedState(Throwable error, int version) {
        super(version);
        this.error = error;
    }
}
