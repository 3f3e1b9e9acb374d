package unnamed;

public final class LifecycleAttachment implements LifecycleEventListener {
    public final StateHandle host;
    public boolean attached;
    public final String tag;

    public LifecycleAttachment(String tag, StateHandle host) {
        this.tag = tag;
        this.host = host;
    }

    @Override
    public final void onStateChanged(LifecycleHolder onStateChangeListener, LifecycleEvent event) {
        // On destroy, clears the flag and unregisters, so attachTo can run again for a new
        // lifecycle.
        if (event == LifecycleEvent.ON_DESTROY) {
            this.attached = false;
            onStateChangeListener.getLifecycle().removeObserver(this);
        }
    }

    public final void attachTo(SavedStateStore onStateChangeListener, ObservableLifecycle viewLifecycleOwnerLiveData) {
        onStateChangeListener.getClass();
        viewLifecycleOwnerLiveData.getClass();
        // A second attach while already attached reports an illegal state instead of registering
        // twice.
        if (!this.attached) {
            this.attached = true;
            viewLifecycleOwnerLiveData.addObserver(this);
            onStateChangeListener.registerProvider(this.tag, this.host.savedStateProvider);
            return;
        }
        ErrorLog.illegalState("Already attached to lifecycleOwner");
    }
}
