// Stand-in for the flutter_inappwebview plugin's JavaScriptBridgeJS (not served here): the name of
// the JavaScript object the plugin's web views expose.
package com.pichillilorenzo.flutter_inappwebview_android.plugin_scripts_js;

/**
 * Only the bridge name and its getter; the plugin's bridge script source is not built here.
 */
public final class JavaScriptBridgeJS {
    public static final String JAVASCRIPT_BRIDGE_NAME = "flutter_inappwebview";

    public static String get_JAVASCRIPT_BRIDGE_NAME() {
        return JAVASCRIPT_BRIDGE_NAME;
    }
}
