// Stand-in for the in-app browser activity of a Flutter web-view plugin (not served here): only the
// window-insets listener SwitchDispatcher hands on to, which keeps the view clear of the system bars.
package com.pichillilorenzo.flutter_inappwebview_android.in_app_browser;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * A plain class with one static method here, where the plugin's InAppBrowserActivity is an Android
 * activity.
 */
public final class InAppBrowserActivity {
    public static WindowInsetsCompat applySystemBarInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
