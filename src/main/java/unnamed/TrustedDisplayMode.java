package unnamed;

import android.os.Bundle;

/**
 * The two constructors differ only in argument order. getExtras() always writes display-mode id 1 with the
 * sticky flag and the cutout mode.
 */
public final class TrustedDisplayMode implements DefaultBehavior {
    public final int cutoutMode;
    public final boolean sticky;

    public TrustedDisplayMode(int cutoutMode, boolean sticky) {
        this.cutoutMode = cutoutMode;
        this.sticky = sticky;
    }

    public TrustedDisplayMode(boolean sticky, int cutoutMode) {
        this.sticky = sticky;
        this.cutoutMode = cutoutMode;
    }

    @Override
    public final Bundle getExtras() {
        Bundle bundle = new Bundle();
        bundle.putInt("androidx.browser.trusted.displaymode.KEY_ID", 1);
        bundle.putBoolean("androidx.browser.trusted.displaymode.KEY_STICKY", this.sticky);
        bundle.putInt("androidx.browser.trusted.displaymode.KEY_CUTOUT_MODE", this.cutoutMode);
        return bundle;
    }
}
