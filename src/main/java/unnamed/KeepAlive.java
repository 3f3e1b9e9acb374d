/*
 * Counts holders in SettleGate.activeCount: acquire adds one, and release removes one at most once
 * per object, so releasing twice cannot lower the count below the holders that remain. When the
 * count drops to zero or below, SettleGate.drain runs.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Marks work that must finish before the process may go: while one is held, SettleGate keeps the
 * broadcasts that hold the process open.
 */
public final class KeepAlive {
    /**
     * Whether the user restricted the app's background work, as last seen by acquire. UidtService
     * sends no settle broadcast then on API 35+.
     */
    public static volatile boolean backgroundRestricted;

    private final AtomicBoolean released = new AtomicBoolean();

    private KeepAlive() {
    }

    public static KeepAlive acquire(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager manager = context.getSystemService(ActivityManager.class);
            // Below API 28 the flag is not written here, so it stays false unless it is set
            // elsewhere.
            backgroundRestricted = manager != null && manager.isBackgroundRestricted();
        }
        SettleGate.activeCount.incrementAndGet();
        return new KeepAlive();
    }

    /** Only the first call counts; the last holder to go releases every held broadcast. */
    public void release() {
        if (released.compareAndSet(false, true) && SettleGate.activeCount.decrementAndGet() <= 0) {
            SettleGate.drain();
        }
    }
}
