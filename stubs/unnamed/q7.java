// Stands in for appcompat's AppCompatDrawableManager under its obfuscated name, for the one member
// FlexibleHolder reads that the served class keeps private: b is its default tint mode (DEFAULT_MODE).
package unnamed;

import android.graphics.PorterDuff;

public final class q7 {
    public static final PorterDuff.Mode b = PorterDuff.Mode.SRC_IN;

    private q7() {
    }
}
