// Stands in for androidx.lifecycle LiveData's postValue runnable (R8 merged it, kind 3): on the
// main thread it takes the pending value, marks none pending, and sets it.
package unnamed;

public final class PostValueRunnable implements Runnable {
    public final int kind;
    public final ObservableValue owner;

    public PostValueRunnable(int kind, ObservableValue owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        Object newValue;
        synchronized (this.owner.dataLock) {
            newValue = this.owner.pendingData;
            this.owner.pendingData = ObservableValue.NOT_SET;
        }
        this.owner.setValue(newValue);
    }
}
