package unnamed;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/**
 * Each method forwards a single platform call that exists only from API 30.
 */
public abstract class ApiCompat {

    /**
     * Calls {@link ActivityManager#getHistoricalProcessExitReasons(String, int, int)} with null package.
     *
     * @param acm ActivityManager instance (non-null)
     * @return historical exit reasons (possibly empty list)
     */
    public static List getHistoricalExitReasons(ActivityManager acm) {
        // A null package means the caller's own package; pid 0 and maxNum 0 ask for every recorded
        // entry.
        return acm.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void setUserAuthenticationParams(KeyGenParameterSpec.Builder builder, int i) {
        // Timeout 0 requires authentication on every use of the key; i gives the allowed
        // authenticator types.
        builder.setUserAuthenticationParameters(0, i);
    }

    public static void clearWindowInsetsAnimationCallback(View view) {
        view.setWindowInsetsAnimationCallback(null);
    }

    public static void setInsetsCompat(WindowInsets.Builder builder, int i, Insets insets) {
        builder.setInsets(i, insets);
    }


}
