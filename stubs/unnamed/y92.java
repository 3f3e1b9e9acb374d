// Stands in for androidx.core's ViewCompat.Api20Impl (private there, obfuscated y92): c asks the
// framework to dispatch the insets to the view again.
package unnamed;

import android.view.View;

public final class y92 {
    private y92() {
    }

    public static void c(View view) {
        view.requestApplyInsets();
    }
}
