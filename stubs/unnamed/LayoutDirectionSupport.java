// Stands in for appcompat's ViewUtils.SDK_LEVEL_SUPPORTS_AUTOSIZE (package-private): R8 inlined
// ViewUtils.isLayoutRtl into DropDownSpinnerPopup and kept a read of this flag so ViewUtils is
// initialised there; the copy reads it without using it.
package unnamed;

import android.os.Build;

public final class LayoutDirectionSupport {
    public static final boolean available = Build.VERSION.SDK_INT >= 27;

    private LayoutDirectionSupport() {
    }
}
