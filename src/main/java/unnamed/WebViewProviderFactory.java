/*
 * Interface for an object that lists supported feature names and hands out boundary objects: one
 * provider per WebView, plus proxy, statics, tracing and converter controllers.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.TracingControllerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface WebViewProviderFactory {

    public abstract String[] getSupportedFeatures();

    /**
     * Takes the WebView the returned provider is created for.
     */
    public abstract WebViewProviderBoundaryInterface createWebView(WebView webView);

    public abstract ProxyControllerBoundaryInterface getProxyController();

    public abstract StaticsBoundaryInterface getStatics();

    public abstract TracingControllerBoundaryInterface getTracingController();

    public abstract WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
