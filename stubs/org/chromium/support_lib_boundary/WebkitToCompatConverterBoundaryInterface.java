// Stand-in for org.chromium.support_lib_boundary's WebkitToCompatConverterBoundaryInterface (not
// served here): the WebView APK's converter between framework objects and boundary handlers.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

/**
 * Chromium's interface also converts settings, requests, errors and message ports.
 */
public interface WebkitToCompatConverterBoundaryInterface {
    /** The boundary handler for a framework SafeBrowsingResponse. */
    InvocationHandler convertSafeBrowsingResponse(Object response);

    /** The framework SafeBrowsingResponse behind a boundary handler. */
    Object convertSafeBrowsingResponse(InvocationHandler response);
}
