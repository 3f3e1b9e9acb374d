/*
 * Stateless and never instantiated; callers pass in the builder they are configuring, and each
 * helper sets one option on it.
 */
package unnamed;

import android.app.PictureInPictureParams;

/**
 * PictureInPictureParams.Builder calls of API 31, kept apart so older levels never resolve them.
 */
public final class PipCompat {
    private PipCompat() {
    }

    public static void setAutoEnterEnabled(PictureInPictureParams.Builder builder, boolean enabled) {
        // Auto-enter lets the system switch to picture-in-picture by itself when the app leaves
        // the foreground.
        builder.setAutoEnterEnabled(enabled);
    }

    /** Video is resized seamlessly; PiP does not need the smooth-resize crossfade that suits text. */
    public static void applyDefaults(PictureInPictureParams.Builder builder) {
        builder.setSeamlessResizeEnabled(true);
    }
}
