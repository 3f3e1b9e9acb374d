// Stands in for androidx.webkit's WebViewFeatureInternal (not served here): the features the
// copies here check, and the error for one neither the framework nor the WebView has.
package unnamed;

import android.os.Build;

public final class Features {
    public static final PropertyKey SAFE_BROWSING_SHOW_INTERSTITIAL =
            new PropertyKey("SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL", "SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL") {
                // Only the framework is asked here, unlike androidx.webkit, which also accepts a
                // WebView APK that offers the feature.
                @Override
                public boolean isSupported() {
                    // SafeBrowsingResponse.showInterstitial came with API 27.
                    return Build.VERSION.SDK_INT >= 27;
                }
            };

    private Features() {
    }

    public static UnsupportedOperationException unsupportedOperation() {
        return new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the current WebView APK");
    }
}
