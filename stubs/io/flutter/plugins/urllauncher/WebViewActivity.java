// Stand-in for url_launcher_android's WebViewActivity (a Flutter plugin's activity; not served
// here): shows a URL in a WebView and closes on the plugin's "close action" broadcast.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Browser;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public final class WebViewActivity extends Activity {
    private final BroadcastReceiver close = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static Intent createIntent(Context context, String url, boolean enableJavaScript, boolean enableDomStorage,
            Bundle headers) {
        return new Intent(context, WebViewActivity.class).putExtra("url", url)
                .putExtra("enableJavaScript", enableJavaScript).putExtra("enableDomStorage", enableDomStorage)
                .putExtra(Browser.EXTRA_HEADERS, headers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextCompat.registerReceiver(this, close, new IntentFilter("close action"), ContextCompat.RECEIVER_EXPORTED);
        Intent intent = getIntent();
        // url_launcher's activity also sets a WebViewClient so links load in place, a
        // WebChromeClient for new windows, and back-key history. This sets none, so a clicked link
        // leaves for another app.
        WebView view = new WebView(this);
        view.getSettings().setJavaScriptEnabled(intent.getBooleanExtra("enableJavaScript", false));
        view.getSettings().setDomStorageEnabled(intent.getBooleanExtra("enableDomStorage", false));
        Map<String, String> headers = new HashMap<>();
        Bundle bundle = intent.getBundleExtra(Browser.EXTRA_HEADERS);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                headers.put(key, bundle.getString(key));
            }
        }
        view.loadUrl(intent.getStringExtra("url"), headers);
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(close);
        super.onDestroy();
    }
}
