/*
 * Static forwarders to media3's Util: each method returns what the matching Util method returns
 * for the same arguments, and constrainValue and constrain are one call under two names. The two
 * fields are read once, when this class initialises.
 */
package unnamed;

import android.os.Handler;

import androidx.media3.common.util.Util;

/**
 * media3's Util statics under the names the copied media3 pieces call them by; each hands on
 * to the served Util.
 */
public final class MediaUtil {
    /** Util's device description; reading it is R8's trace of Util's class initialization. */
    public static final String BUILD_INFO = Util.DEVICE_DEBUG_INFO;
    public static final byte[] EMPTY_BYTE_ARRAY = Util.EMPTY_BYTE_ARRAY;

    private MediaUtil() {
    }

    /** A Bundle field's key: the field number in base 36 (media3's Util.intToStringMaxRadix). */
    public static String fieldKey(int field) {
        return Util.intToStringMaxRadix(field);
    }

    /** A handler on the current thread's looper, or the main looper where the thread has none. */
    public static Handler createHandler(Handler.Callback callback) {
        return Util.createHandlerForCurrentOrMainLooper(callback);
    }

    public static boolean isLinearPcm(int encoding) {
        return Util.isEncodingLinearPcm(encoding);
    }

    public static int getByteDepth(int encoding) {
        return Util.getByteDepth(encoding);
    }

    public static long framesToDurationUs(long frameCount, int sampleRate) {
        // Example: 48000 frames at 48000 Hz give 1000000 µs.
        return Util.sampleCountToDurationUs(frameCount, sampleRate);
    }

    public static long playoutDurationForMediaDuration(long mediaDurationUs, float speed) {
        // Example: 2000000 µs of media at speed 2.0 play out in 1000000 µs; the method below is
        // the inverse.
        return Util.getPlayoutDurationForMediaDuration(mediaDurationUs, speed);
    }

    public static long mediaDurationForPlayoutDuration(long playoutDurationUs, float speed) {
        return Util.getMediaDurationForPlayoutDuration(playoutDurationUs, speed);
    }

    public static long constrainValue(long value, long min, long max) {
        // Clamps value into [min, max]: 12 with min 0 and max 10 gives 10.
        return Util.constrainValue(value, min, max);
    }

    public static long constrain(long value, long min, long max) {
        return Util.constrainValue(value, min, max);
    }

    /**
     * The index of the last element at or below value (inclusive search, as media3's FLAC seek
     * table uses it); stayInBounds turns -1 into 0.
     */
    public static int binarySearchFloor(long[] array, long value, boolean stayInBounds) {
        // Passing true for inclusive lets an exact match return its own index: in {10, 20, 30}, 20
        // gives 1, 25 gives 1, and 5 gives -1, or 0 with stayInBounds.
        return Util.binarySearchFloor(array, value, true, stayInBounds);
    }
}
