// Stand-in for url_launcher_android's UrlLauncher (a Flutter plugin's class; not served here): it
// resolves and opens URLs for UrlLauncherHandler, from the attached activity.
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;

import androidx.browser.customtabs.CustomTabsIntent;

import io.flutter.plugins.urllauncher.FlutterError;
import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * url_launcher_android's UrlLauncher names these methods launchUrl and openUrlInApp, and it also
 * implements canLaunchUrl and closeWebView, which this stub lacks.
 */
public final class UrlOpener implements UrlOpenerApi {
    /** The component that would handle an intent, as ComponentName.toShortString; null for none. */
    public interface IntentResolver {
        String resolve(Intent intent);
    }

    /** Headers a custom tab may carry; any other makes openInApp use the web view. */
    private static final List<String> CORS_SAFE_HEADERS = Arrays.asList("accept", "accept-language", "content-language",
            "content-type");

    public final Context context;
    /**
     * In UrlLauncher this resolver serves canLaunchUrl; that method is absent here, so nothing in
     * this class calls it.
     */
    public final IntentResolver componentResolver;
    /** Set while the plugin is attached to an activity. */
    public Activity activity;

    public UrlOpener(Context context) {
        this.context = context;
        this.componentResolver = intent -> {
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            return component == null ? null : component.toShortString();
        };
    }

    public Boolean launch(String url, Map headers, boolean requireNonBrowser) {
        ensureActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).putExtra(Browser.EXTRA_HEADERS, bundle(headers));
        if (requireNonBrowser && Build.VERSION.SDK_INT >= 30) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    public Boolean openInApp(String url, boolean allowCustomTab, WebViewConfig options, BrowserConfig browserOptions) {
        ensureActivity();
        Bundle headers = bundle(options.headers);
        if (allowCustomTab && !hasRestrictedHeader(options.headers)) {
            CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(browserOptions.showTitle).build();
            tab.intent.putExtra(Browser.EXTRA_HEADERS, headers);
            try {
                tab.launchUrl(activity, Uri.parse(url));
                return true;
            } catch (ActivityNotFoundException e) {
                // No custom tab here: the web view opens it.
            }
        }
        Intent intent = WebViewActivity.createIntent(activity, url, options.enableJavaScript, options.enableDomStorage, headers);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    private void ensureActivity() {
        if (activity == null) {
            throw new FlutterError("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null);
        }
    }

    private static Bundle bundle(Map headers) {
        Bundle bundle = new Bundle();
        for (Object key : headers.keySet()) {
            bundle.putString((String) key, (String) headers.get(key));
        }
        return bundle;
    }

    private static boolean hasRestrictedHeader(Map<String, String> headers) {
        for (String key : headers.keySet()) {
            if (!CORS_SAFE_HEADERS.contains(key.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }
}
