/*
 * Keeps BrowserPlugin's customTabsSession in step with the custom-tabs binding. The session is set
 * on connect and cleared on disconnect, so the plugin can see a null session between the two.
 */
package unnamed;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * BrowserPlugin's connection to the browser's custom-tabs service: once connected the browser is
 * warmed up and a session is made whose navigation events reach the plugin's ConnectionCallbacks.
 * Connection callbacks come on the main thread.
 */
public final class CustomTabServiceConnection extends CustomTabsServiceConnection {
    public final BrowserPlugin plugin;

    public CustomTabServiceConnection(BrowserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        client.warmup(0L);
        // newSession can return null when the service refuses, which leaves the plugin without a
        // session just as after a disconnect. The same callbacks object serves every session made.
        plugin.customTabsSession = client.newSession(plugin.connectionCallbacks);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The browser's process went away; the binding stays, and the system reconnects it.
        plugin.customTabsSession = null;
    }
}
