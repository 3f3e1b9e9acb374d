// Stands in for an R8-merged Runnable of the androidx libraries; kind 10, the one the files here
// build, takes a one-shot OnDrawOnceListener off its view once it has run (a listener can't be
// removed during the draw pass that calls it).
package unnamed;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.kind != 10) {
            throw new IllegalStateException("no such deferred task: " + this.kind);
        }
        OnDrawOnceListener listener = (OnDrawOnceListener) this.target;
        listener.view.getViewTreeObserver().removeOnDrawListener(listener);
    }
}
