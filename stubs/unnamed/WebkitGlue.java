// Stands in for androidx.webkit's WebViewGlueCommunicator (not served here): the provider factory
// the WebView APK hands the support library. There is no WebView APK glue here, so the provider is
// the library's own fallback for a WebView without it (IncompatibleApkWebViewProviderFactory).
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.TracingControllerBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class WebkitGlue {
    public static final WebViewProviderFactory provider = new Incompatible();

    private WebkitGlue() {
    }

    /** A WebView without support-library glue: it supports no feature and no boundary object. */
    static final class Incompatible implements WebViewProviderFactory {
        @Override
        public String[] getSupportedFeatures() {
            return new String[0];
        }

        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            throw Features.unsupportedOperation();
        }

        @Override
        public ProxyControllerBoundaryInterface getProxyController() {
            throw Features.unsupportedOperation();
        }

        @Override
        public StaticsBoundaryInterface getStatics() {
            throw Features.unsupportedOperation();
        }

        @Override
        public TracingControllerBoundaryInterface getTracingController() {
            throw Features.unsupportedOperation();
        }

        @Override
        public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
            throw Features.unsupportedOperation();
        }
    }
}
