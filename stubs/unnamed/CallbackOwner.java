// Stand-in for the callback wrapper that androidx.browser's CustomTabsClient builds around a
// CustomTabsCallback (a private class of the served library, which uses its own): the copied
// RelationshipValidationTask reads the callback it relays to.
package unnamed;

import androidx.browser.customtabs.CustomTabsCallback;

public final class CallbackOwner {
    public final CustomTabsCallback callback;

    public CallbackOwner(CustomTabsCallback callback) {
        this.callback = callback;
    }
}
