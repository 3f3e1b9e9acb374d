/*
 * Reports whether WebView algorithmic darkening can be used. Support requires API 33. When the
 * base setting is enabled below API 29, the installed WebView package must also be a new enough
 * major version, and a missing package means disabled.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgorithmicDarkeningFeature extends PropertyKey {
    public final Pattern versionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override
    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override
    public final boolean isEnabled() {
        boolean b = super.isEnabled();
        if (!b || Build.VERSION.SDK_INT >= 29) {
            return b;
        }
        Uri defaultUri = WebViewInfo.DEFAULT_URI;
        PackageInfo webViewPackageInfo = WebView.getCurrentWebViewPackage();
        if (webViewPackageInfo == null) {
            return false;
        }
        // Older platforms need a WebView with major version 105 or later.
        Matcher majorVersionStart = this.versionPattern.matcher(webViewPackageInfo.versionName);
        // Only the leading digits of versionName are parsed, so 105.0.5195.58 gives 105. A name
        // with no leading digits fails find and yields false.
        return majorVersionStart.find() && Integer.parseInt(webViewPackageInfo.versionName.substring(majorVersionStart.start(), majorVersionStart.end())) >= 105;
    }
}
