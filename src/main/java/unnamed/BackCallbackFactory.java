/*
 * Checks four back-navigation callbacks for null and wraps them into one platform
 * OnBackInvokedCallback through BackCallbackAdapter; the shared instance holds no state.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

/**
 * Builds an {@link OnBackInvokedCallback} from four callbacks.
 */
public final class BackCallbackFactory {
    public static final BackCallbackFactory instance = new BackCallbackFactory();

    public final OnBackInvokedCallback createBackCallback(Invocable onBackInvoked, Invocable onBackCancelled, BufferLimiter onBackStarted, BufferLimiter onBackProgressed) {
        // Each getClass call throws NullPointerException for a missing callback before any adapter
        // is built.
        onBackInvoked.getClass();
        onBackCancelled.getClass();
        onBackStarted.getClass();
        onBackProgressed.getClass();
        return new BackCallbackAdapter(onBackInvoked, onBackCancelled, onBackStarted, onBackProgressed);
    }
}
