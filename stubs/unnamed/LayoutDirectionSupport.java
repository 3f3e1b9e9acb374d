// Stands in for appcompat's check that views have a layout direction (API 17); every SDK the app
// runs on has it. DropDownSpinnerPopup reads the flag without using it.
package unnamed;

import android.os.Build;

public final class LayoutDirectionSupport {
    public static final boolean available = Build.VERSION.SDK_INT >= 17;

    private LayoutDirectionSupport() {
    }
}
