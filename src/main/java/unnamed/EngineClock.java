/*
 * Each instance is a no-argument function that returns the current time in milliseconds as a boxed
 * Long. The clock it reads is chosen by its kind.
 */
package unnamed;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;

/**
 * The clocks the engine and the activity are given, by kind. Kind 3 is the job store's: the times it
 * keeps in jobs.json (runAt, grantAt, retryUntil, ...) must outlive a reboot and are compared with
 * System.currentTimeMillis() at the next start, so it reads the wall clock. The others read the
 * monotonic clock, which wall-clock changes do not move.
 */
public final class EngineClock implements Function0<Object>, Invocable {
    public final int kind;

    public EngineClock(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // elapsedRealtime counts from boot and keeps counting through deep sleep. That suits
        // measuring spans, but not times kept across a reboot.
        return kind == 3 ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }
}
