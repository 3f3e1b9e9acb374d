// Stands in for androidx.savedstate's SavedStateRegistry (not on the class path here) as
// LifecycleAttachment uses it: the providers whose state is saved, one a key.
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;

public final class SavedStateStore {
    /** SavedStateRegistry.SavedStateProvider: the state to keep for its key. */
    public interface Provider {
        Bundle saveState();
    }

    public final LinkedHashMap<String, Provider> providers = new LinkedHashMap<>();

    public void registerProvider(String key, Provider provider) {
        if (this.providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
        this.providers.put(key, provider);
    }
}
