/*
 * Wraps one Handler with send, post and cancel helpers, and hands out PooledMessage holders from a
 * static pool shared by every instance.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

public final class MessagePool {

    /**
     * A single list shared by all instances, with a starting capacity of 50; every access below
     * locks on it.
     */
    public static final ArrayList pool = new ArrayList(50);

    public final Handler handler;

    public MessagePool(Handler handler) {
        this.handler = handler;
    }

    /**
     * Takes the last pooled holder (last in, first out) under the pool lock, or creates a new one
     * when the pool is empty.
     */
    public static PooledMessage obtain() {
        ArrayList arrayList = pool;
        synchronized (arrayList) {
            if (!arrayList.isEmpty()) {
                return (PooledMessage) arrayList.remove(arrayList.size() - 1);
            }
            return new PooledMessage();
        }
    }

    public final PooledMessage obtainMessage(int what) {
        PooledMessage obtain = obtain();
        obtain.message = this.handler.obtainMessage(what);
        return obtain;
    }

    public final PooledMessage obtainMessage(int what, Object obj) {
        PooledMessage obtain = obtain();
        obtain.message = this.handler.obtainMessage(what, obj);
        return obtain;
    }

    public final void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * The delay comes first here, while Handler.postDelayed takes the runnable first.
     */
    public final void postDelayed(long delayMs, Runnable runnable) {
        this.handler.postDelayed(runnable, delayMs);
    }

    public final void cancelAll() {
        // A null token makes Handler remove every pending callback and message for this handler.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void cancelMessages(int what) {
        // A what of 0 fails this check, so code 0 is never removed by this method.
        Preconditions.checkArgument(true ^ (what == 0));
        this.handler.removeMessages(what);
    }

    public final void sendEmpty(int what) {
        this.handler.sendEmptyMessage(what);
    }

    public final void sendEmptyDelayed(int what, int delayMs) {
        this.handler.sendEmptyMessageDelayed(what, delayMs);
    }

}
