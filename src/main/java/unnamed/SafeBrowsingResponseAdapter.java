/*
 * Lets a safe-browsing response be driven through either the Android framework object or the
 * support-library boundary interface, converting one into the other through the shared compat
 * converter. showInterstitial chooses a path from the feature's support status.
 */
package unnamed;

import android.webkit.SafeBrowsingResponse;

import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class SafeBrowsingResponseAdapter extends SafeBrowsingResponseBase {

    // Both representations are created lazily from each other and cached.
    public SafeBrowsingResponse frameworkResponse;
    public SafeBrowsingResponseBoundaryInterface boundaryResponse;

    @Override
    public final void showInterstitial(boolean allowReport) {
        // The framework API is used when the feature is supported; otherwise the feature must be
        // enabled in the support library, or the call throws.
        if (Features.SAFE_BROWSING_SHOW_INTERSTITIAL.isSupported()) {
            getFrameworkResponse().showInterstitial(allowReport);
        } else {
            if (!Features.SAFE_BROWSING_SHOW_INTERSTITIAL.isEnabled()) {
                throw Features.unsupportedOperation();
            }
            getBoundaryResponse().showInterstitial(allowReport);
        }
    }

    public final SafeBrowsingResponseBoundaryInterface getBoundaryResponse() {
        // frameworkResponse must be set when no boundary object is cached yet; the converter's
        // result is cast to the boundary interface.
        if (this.boundaryResponse == null) {
            this.boundaryResponse = (SafeBrowsingResponseBoundaryInterface) ErrorCodes.castToInterface(
                    SafeBrowsingResponseBoundaryInterface.class,
                    ((WebkitToCompatConverterBoundaryInterface) WebkitCompat.COMPAT_CONVERTER.boundaryInterface)
                            .convertSafeBrowsingResponse(this.frameworkResponse));
        }
        return this.boundaryResponse;
    }

    public final SafeBrowsingResponse getFrameworkResponse() {
        if (this.frameworkResponse == null) {
            // Converts from the invocation handler behind the boundary proxy, so boundaryResponse
            // must be set and be a dynamic Proxy; Proxy.getInvocationHandler throws
            // IllegalArgumentException otherwise.
            this.frameworkResponse = (SafeBrowsingResponse) ((WebkitToCompatConverterBoundaryInterface) WebkitCompat.COMPAT_CONVERTER.boundaryInterface)
                    .convertSafeBrowsingResponse(Proxy.getInvocationHandler(this.boundaryResponse));
        }
        return this.frameworkResponse;
    }
}
