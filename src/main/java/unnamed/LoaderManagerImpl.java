/*
 * Loader manager bound to a lifecycle owner: the constructor fetches a LoaderViewModel from the
 * given ViewModelStore under a default key, and toString describes this manager together with its
 * host.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

public final class LoaderManagerImpl extends LoaderManager {
  public final LifecycleOwner host;

  public LoaderManagerImpl(
      LifecycleOwner host,
      ViewModelStore store) {
    this.host = host;
    ViewModelProvider mViewModelProvider = new ViewModelProvider(store, LoaderViewModel.FACTORY);
    String defaultKey = LoaderViewModel.class.getCanonicalName();
    // getCanonicalName returns null for local and anonymous classes, which cannot form the key, so
    // construction stops after reporting the error.
    if (defaultKey == null) {
      ErrorLog.reportError("Local and anonymous classes can not be ViewModels");
      throw null;
    }
    LoaderViewModel mLoaderViewModel = (LoaderViewModel) mViewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + defaultKey, LoaderViewModel.class);
  }

  @Override public final String toString() {
    StringBuilder sb = new StringBuilder(128);
    sb.append("LoaderManager{");
    sb.append(Integer.toHexString(System.identityHashCode(this)));
    sb.append(" in ");
    LifecycleOwner owner = this.host;
    String simpleName = owner.getClass().getSimpleName();
    // Anonymous host classes have an empty simple name, so the part of the class name after the
    // last dot is used, e.g. com.example.Main$1 becomes Main$1, giving LoaderManager{1a2b3c in
    // Main$1{4d5e6f}}.
    if (simpleName.length() <= 0) {
      simpleName = owner.getClass().getName();
      int end = simpleName.lastIndexOf('.');
      if (end > 0) simpleName = simpleName.substring(end + 1);
    }
    sb.append(simpleName);
    sb.append('{');
    sb.append(Integer.toHexString(System.identityHashCode(owner)));
    sb.append("}}");
    return sb.toString();
  }
}
