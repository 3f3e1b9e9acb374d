// Stands in for androidx.datastore-core's internal Final state: the store has shut down, and every
// later use fails with its error.
package unnamed;

public final class FinalState extends DataState {
    public final Throwable error;

    public FinalState(Throwable error) {
        super(Integer.MAX_VALUE);
        this.error = error;
    }
}
