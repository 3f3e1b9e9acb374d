// Stands in for androidx.loader's LoaderManager. loader 1.0.0 is on the class path (with fragment),
// but its LoaderManager is abstract over six loader calls that the copy LoaderManagerImpl no longer
// has (and the library's own LoaderManagerImpl is package-private), so this base declares none.
package unnamed;

public abstract class LoaderManager {
}
