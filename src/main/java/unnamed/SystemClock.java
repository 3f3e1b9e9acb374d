/*
 * Each invoke returns one reading chosen by kind, boxed as a Long. As a Clock it gives that same
 * reading as a primitive long. Heap in use is the memory the runtime has claimed minus its free
 * part.
 */
package unnamed;

import android.os.Debug;

import kotlin.jvm.functions.Function0;

/**
 * Clock and memory readings R8 merged into one lambda class: 22 and 28 are elapsed realtime in ms,
 * 25 the heap limit, 26 the heap in use and 27 the native heap in use, in bytes.
 */
public final class SystemClock implements Function0<Object>, Clock {
    public final int kind;

    public SystemClock(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        Runtime runtime = Runtime.getRuntime();
        switch (kind) {
            case 22:
            case 28:
                return android.os.SystemClock.elapsedRealtime();
            case 25:
                return runtime.maxMemory();
            case 26:
                return runtime.totalMemory() - runtime.freeMemory();
            case 27:
                return Debug.getNativeHeapAllocatedSize();
            default:
                // Any other kind fails on its first read, through invoke or now alike.
                throw new IllegalStateException("No reading of kind " + kind);
        }
    }

    @Override
    public long now() {
        return ((Number) invoke()).longValue();
    }
}
