/*
 * Runs one of several deferred callbacks, chosen by the kind code fixed at construction. The first
 * constructor stores an owner host with a row/column pair, and the second stores only a media3
 * release callback. run reads the fields and dispatches: kind 0 notifies the listener of a
 * DirectCallbackHost's target, kind 4 calls the release callback, and any other kind notifies
 * through a WrappedCallbackHost whose target is a WrappedCallback.
 */
package unnamed;

import androidx.media3.exoplayer.upstream.Loader.ReleaseCallback;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final CallbackHost owner;
    public final int row;
    public final int column;
    public final ReleaseCallback releaseCallback;

    /**
     * Used for the notification kinds; releaseCallback stays null here, so kind 4 needs the other
     * constructor.
     */
    public IndexedRunnable(CallbackHost owner, int row, int column, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.releaseCallback = null;
    }

    /** Kind 4 tells a media3 loader's release callback that the loader has been released. */
    public IndexedRunnable(int kind, ReleaseCallback releaseCallback) {
        this.kind = kind;
        this.owner = null;
        this.row = 0;
        this.column = 0;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int column = this.column;
        int row = this.row;
        CallbackHost owner = this.owner;
        switch (kind) {
            case 0:
                ((DirectCallbackHost) owner).target.listener.notifyChanged(row, column);
                return;
            case 4:
                releaseCallback.onLoaderReleased();
                return;
            // Every kind other than 0 and 4 lands here, so the owner must be a WrappedCallbackHost
            // whose target is a WrappedCallback, or the casts throw ClassCastException.
            default:
                ((WrappedCallback) ((WrappedCallbackHost) owner).target).listener.notifyChanged(row, column);
                return;
        }
    }
}
