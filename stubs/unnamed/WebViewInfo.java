// Stands in for androidx.webkit's WebViewCompat (not served here): AlgorithmicDarkeningFeature reads
// one of its constants only to load the class; nothing uses the value.
package unnamed;

import android.net.Uri;

public final class WebViewInfo {
    public static final Uri DEFAULT_URI = Uri.parse("*");

    private WebViewInfo() {
    }
}
