// Stands in for androidx.lifecycle's SavedStateHandle (lifecycle-viewmodel-savedstate, not on the
// class path here) as LifecycleAttachment reaches into it: its provider saves the handle's values
// as two lists, keys and values.
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class StateHandle {
    public final LinkedHashMap<String, Object> regular = new LinkedHashMap<>();
    public final SavedStateStore.Provider savedStateProvider = () -> {
        Bundle state = new Bundle();
        state.putSerializable("keys", new ArrayList<>(this.regular.keySet()));
        state.putSerializable("values", new ArrayList<>(this.regular.values()));
        return state;
    };
}
