/*
 * Keeps a value that observers are notified of on the main thread. setValue runs on the main
 * thread and dispatches at once, while postValue, callable from any thread, parks the value in
 * pendingData under dataLock and schedules postValueRunnable on a lazily created main-thread
 * handler. The dispatching and dispatchPending flags let a setValue made during dispatch restart
 * the pass instead of nesting.
 */
package unnamed;

import android.os.Looper;

import java.util.Map;

public class ObservableValue {
    /**
     * Sentinel that tells "never set" apart from a stored null, for both data and pendingData.
     */
    public static final Object NOT_SET = new Object();

    public boolean dispatching;
    public boolean dispatchPending;
    public final Object dataLock;
    public final ObserverMap observers;
    public volatile Object pendingData;
    public final PostValueRunnable postValueRunnable;
    public volatile Object data;

    public ObservableValue() {
        Object initialValue = NOT_SET;
        this.dataLock = new Object();
        this.observers = new ObserverMap();
        this.pendingData = NOT_SET;
        this.postValueRunnable = new PostValueRunnable(3, this);
        this.data = initialValue;
    }

    public final void postValue(Object obj) {
        boolean z;
        synchronized (this.dataLock) {
            // Only a call that finds pendingData at NOT_SET schedules the runnable; later calls
            // just replace the pending value.
            z = this.pendingData == NOT_SET;
            this.pendingData = obj;
        }
        if (!z) {
            return;
        }
        MainThreadExecutor executor = MainThreadExecutor.getInstance();
        PostValueRunnable runnable = this.postValueRunnable;
        DefaultExecutor delegate = executor.delegate;
        if (delegate.mainHandler == null) {
            Object lock = delegate.lock;
            synchronized (lock) {
                // The main-thread handler is created lazily, once.
                if (delegate.mainHandler == null) {
                    delegate.mainHandler = DefaultExecutor.createHandler(Looper.getMainLooper());
                }
            }
        }
        // Every scheduling call posts the same runnable instance onto the main looper's handler.
        delegate.mainHandler.post(runnable);
    }

    public final void setValue(Object obj) {
        MainThreadExecutor.getInstance().getClass();
        // The thread check compares against the main looper's thread; any other thread ends in
        // StateChecks.fail.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.data = obj;
            // A setValue made while a dispatch is running only flags it, and the outer loop below
            // runs another pass.
            if (this.dispatching) {
                this.dispatchPending = true;
                return;
            }
            this.dispatching = true;
            ObserverIterator iterator;
            while (true) {
                this.dispatchPending = false;
                ObserverMap observerMap = this.observers;
                iterator = new ObserverIterator(observerMap);
                // Each pass registers a fresh iterator in the observer map; with no observers the
                // loop ends once no re-entry is flagged.
                observerMap.iterators.put(iterator, Boolean.FALSE);
                if (iterator.hasNext()) {
                    break;
                }
                if (!this.dispatchPending) {
                    this.dispatching = false;
                    return;
                }
            }
            ((Map.Entry) iterator.next()).getValue().getClass();
            ObserverErrors.fail();
            return;
        }
        StateChecks.fail("Cannot invoke setValue on a background thread");
    }
}
