// Stands in for appcompat's TintInfo under its obfuscated name (appcompat is not on the class path
// here): a tint list and mode, each with whether it was set.
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class ok {
    public ColorStateList mTintList;
    public PorterDuff.Mode mTintMode;
    public boolean mHasTintList;
    public boolean mHasTintMode;
}
