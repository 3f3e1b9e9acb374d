/*
 * Thin static wrappers around media3's Util; containsDevice delegates to Util.contains, which
 * reports whether the array holds an element equal to device.
 */
package unnamed;

import androidx.media3.common.util.Util;

/** media3's Util statics under the names the copied audio pieces call them by. */
public final class AudioUtils {
    /** Util's device description; reading it is R8's trace of Util's class initialization. */
    public static final String DESCRIPTION = Util.DEVICE_DEBUG_INFO;

    private AudioUtils() {
    }

    public static boolean containsDevice(Object[] devices, Object device) {
        return Util.contains(devices, device);
    }
}
