/*
 * Static checks around platform tracing: isEnabled uses the public API from 29 on and reflection
 * below it, and truncateSectionName trims a name to the platform limit.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

import java.lang.reflect.Method;

/**
 * Checks made before writing systrace sections, as androidx.tracing does.
 */
public final class TraceUtil {
    /** The platform drops section names longer than this. */
    public static final int MAX_SECTION_NAME_LENGTH = 127;

    private TraceUtil() {
    }

    /** Before API 29 the check is only reachable through the hidden isTagEnabled; any failure means off. */
    public static boolean isEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return Trace.isEnabled();
        }
        try {
            // TRACE_TAG_APP and isTagEnabled are static, so null serves as the receiver for both.
            long appTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            Method isTagEnabled = Trace.class.getMethod("isTagEnabled", long.class);
            return (Boolean) isTagEnabled.invoke(null, appTag);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A 200-character name comes back as its first 127 characters; shorter names are returned as
     * they are.
     */
    public static String truncateSectionName(String name) {
        return name.length() <= MAX_SECTION_NAME_LENGTH ? name : name.substring(0, MAX_SECTION_NAME_LENGTH);
    }
}
