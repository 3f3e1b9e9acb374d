// Stands in for androidx.webkit's ApiFeature (not served here): a feature the framework may offer
// (isSupported) and the WebView APK may report (isEnabled).
package unnamed;

import java.util.Arrays;

public abstract class PropertyKey {
    public final String publicName;
    public final String internalName;

    public PropertyKey(String publicName, String internalName) {
        this.publicName = publicName;
        this.internalName = internalName;
    }

    /** Whether the framework has the feature on this SDK. */
    public abstract boolean isSupported();

    /** Whether the WebView APK lists the feature. */
    public boolean isEnabled() {
        // This asks the provider on every call, whereas androidx.webkit reads the WebView's
        // feature list once and keeps it.
        return Arrays.asList(WebkitGlue.provider.getSupportedFeatures()).contains(this.internalName);
    }
}
