// Stands in for the one member of appcompat's AppCompatDrawableManager that FlexibleHolder reads and
// the served class keeps private: its default tint mode.
package unnamed;

import android.graphics.PorterDuff;

public final class DrawableManagerDefaults {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    private DrawableManagerDefaults() {
    }
}
