/*
 * Joins a SavedStateHandle to a SavedStateRegistry under tag and watches a Lifecycle. attachTo
 * registers the handle's provider and adds this observer. A second attachTo while attached is sent
 * to ErrorLog and changes nothing.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class LifecycleAttachment implements LifecycleEventObserver {
    public final SavedStateHandle host;
    public boolean attached;
    public final String tag;

    public LifecycleAttachment(String tag, SavedStateHandle host) {
        this.tag = tag;
        this.host = host;
    }

    @Override
    public final void onStateChanged(LifecycleOwner onStateChangeListener, Lifecycle.Event event) {
        // Only ON_DESTROY matters: it clears attached and removes this observer, so a later
        // attachTo is accepted again.
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.attached = false;
            onStateChangeListener.getLifecycle().removeObserver(this);
        }
    }

    public final void attachTo(SavedStateRegistry onStateChangeListener, Lifecycle viewLifecycleOwnerLiveData) {
        onStateChangeListener.getClass();
        viewLifecycleOwnerLiveData.getClass();
        // Only the first call, or the first after a destroy, registers the observer and provider.
        if (!this.attached) {
            this.attached = true;
            viewLifecycleOwnerLiveData.addObserver(this);
            onStateChangeListener.registerSavedStateProvider(this.tag, this.host.savedStateProvider());
            return;
        }
        ErrorLog.illegalState("Already attached to lifecycleOwner");
    }
}
