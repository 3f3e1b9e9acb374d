// Stands in for androidx.datastore-core's internal UnInitialized state: nothing read yet.
package unnamed;

public final class UninitializedState extends DataState {
    public static final UninitializedState INSTANCE = new UninitializedState();

    private UninitializedState() {
        super(Integer.MAX_VALUE);
    }
}
