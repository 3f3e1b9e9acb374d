/*
 * Turns Custom Tabs navigation callbacks into small event maps for the plugin's event sink. Each
 * known event code maps to a short name, and any other code sends nothing. The map is posted to
 * the plugin's handler, and the sink is read there rather than at callback time. So a sink cleared
 * before the runnable runs means the event is dropped.
 */
package unnamed;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * The custom tab's life as usu/ads/tab reports it: each navigation event of the plugin's session
 * becomes {"type": name} on the event channel, sent on the main thread while Dart listens.
 */
public final class ConnectionCallbacks extends CustomTabsCallback {
    public final BrowserPlugin plugin;

    public ConnectionCallbacks(BrowserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        String type;
        switch (navigationEvent) {
            case NAVIGATION_STARTED: type = "started"; break;
            case NAVIGATION_FINISHED: type = "finished"; break;
            case NAVIGATION_FAILED: type = "failed"; break;
            case NAVIGATION_ABORTED: type = "aborted"; break;
            case TAB_SHOWN: type = "shown"; break;
            case TAB_HIDDEN: type = "hidden"; break;
            // Codes outside the six handled above send no event.
            default: return;
        }
        plugin.handler.post(() -> {
            // Read inside the posted runnable, so a sink that became null after the callback drops
            // the event instead of failing.
            EventSink sink = plugin.eventSink;
            if (sink != null) {
                sink.success(MapBuilder.of(new QueryParam("type", type)));
            }
        });
    }
}
