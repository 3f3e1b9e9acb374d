/*
 * Wraps a CustomTabsIntent.Builder together with a separate Intent that callers fill with extras
 * directly. build makes the real intent first and then copies those extras onto it.
 */
package unnamed;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * androidx.browser's CustomTabsIntent.Builder as BrowserPlugin uses it: the caller writes some
 * settings straight into the builder's intent (R8 inlined their setters), which the served
 * builder keeps private, so they are held here and laid over what build() makes.
 */
public final class CustomTabsIntentBuilder {
    public final Intent intent = new Intent();
    private final CustomTabsIntent.Builder builder;

    public CustomTabsIntentBuilder(CustomTabsSession session) {
        this.builder = new CustomTabsIntent.Builder(session);
    }

    public CustomTabsIntentBuilder setShareState(int shareState) {
        builder.setShareState(shareState);
        return this;
    }

    public CustomTabsIntent build() {
        CustomTabsIntent built = builder.build();
        // Only extras are carried over, and they are added last. A key set both ways therefore
        // ends up with the side intent's value.
        built.intent.putExtras(intent);
        return built;
    }
}
