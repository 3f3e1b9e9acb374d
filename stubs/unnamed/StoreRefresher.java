// Stands in for the store ResetRunnable refreshes (a room invalidation piece the library keeps
// private; unidentified). The copied file calls it FileStore, the engine's own store, so it
// takes its own name here.
package unnamed;

public interface StoreRefresher {
    void refresh(boolean first, boolean second);
}
