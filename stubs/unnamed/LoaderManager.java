// Stands in for androidx.loader's LoaderManager (not on the class path here): LoaderManagerImpl's
// copy keeps none of its loader calls, so the base declares none.
package unnamed;

public abstract class LoaderManager {
}
