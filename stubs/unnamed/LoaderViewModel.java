// Stands in for androidx.loader's LoaderManagerImpl.LoaderViewModel (package-private there): the
// view model that would keep a LoaderManager's loaders across configuration changes (the copy here
// starts none), and the factory that makes it.
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class LoaderViewModel extends ViewModel {
    public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new LoaderViewModel();
        }
    };
}
