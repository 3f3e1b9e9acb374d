/*
 * Keeps two forms of a web resource error: the framework object and the support-library boundary
 * interface.
 */
package unnamed;

import android.webkit.WebResourceError;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;

public final class WebResourceErrorHolder extends WebResourceErrorBase {
    public WebResourceError frameworkError;
    public WebResourceErrorBoundaryInterface supportError;
}
