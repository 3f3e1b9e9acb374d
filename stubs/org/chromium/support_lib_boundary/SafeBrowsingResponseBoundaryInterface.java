// Stand-in for org.chromium.support_lib_boundary's SafeBrowsingResponseBoundaryInterface (not
// served here): the WebView APK's side of a safe-browsing response.
package org.chromium.support_lib_boundary;

public interface SafeBrowsingResponseBoundaryInterface {
    /**
     * Chromium's interface also has proceed and backToSafety.
     */
    void showInterstitial(boolean allowReporting);
}
