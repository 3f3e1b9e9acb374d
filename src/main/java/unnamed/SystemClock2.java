package unnamed;

import android.os.SystemClock;

/**
 * The clocks the engine and the activity are given, by kind; each reads the monotonic clock, so
 * wall-clock changes do not move it.
 */
public final class SystemClock2 implements Clock2, Callable2 {
    public final int kind;

    public SystemClock2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
