/*
 * Declares callbacks for a WebView render process becoming responsive or unresponsive. A static
 * helper appends the JavaScript bridge name and then methodName to the given builder and returns
 * the builder's whole content, including any text it already held.
 */
package unnamed;

import android.webkit.WebView;

import com.pichillilorenzo.flutter_inappwebview_android.plugin_scripts_js.JavaScriptBridgeJS;

abstract public class WebViewRenderProcessHandler {
  public static String appendBridgeName(StringBuilder builder, String methodName){
    builder.append(JavaScriptBridgeJS.get_JAVASCRIPT_BRIDGE_NAME());
    builder.append(methodName);
    return builder.toString();
  }
  abstract public void onRenderProcessResponsive(WebView view, RenderProcessHandle renderProcess);
  abstract public void onRenderProcessUnresponsive(WebView view, RenderProcessHandle renderProcess);
}
