// Stand-in for org.chromium.support_lib_boundary's TracingControllerBoundaryInterface (not served here): the
// WebView APK's side of it; the files here call none of its members.
package org.chromium.support_lib_boundary;

public interface TracingControllerBoundaryInterface {
}
