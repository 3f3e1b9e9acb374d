// Stands in for the holder ResetRunnable reads its store from (a room invalidation piece the
// library keeps private; unidentified): the store it refreshes.
package unnamed;

public final class StoreHandle {
    public Object store;
}
