package unnamed;

import android.os.SystemClock;

/**
 * The clocks the engine and the activity are given, by kind. Kind 3 is the job store's: the times it
 * keeps in jobs.json (runAt, grantAt, retryUntil, ...) must outlive a reboot and are compared with
 * System.currentTimeMillis() at the next start, so it reads the wall clock. The others read the
 * monotonic clock, which wall-clock changes do not move.
 */
public final class SystemClock2 implements Clock2, Callable2 {
    public final int kind;

    public SystemClock2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kind == 3 ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }

    /** The same reading under the name MonitorLoop and TaskReporter call it by. */
    public final Object a() {
        return invoke();
    }
}
