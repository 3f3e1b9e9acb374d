/*
 * Answers Flutter channel messages for a URL launcher, with the operation fixed by the kind given
 * at construction. Kind 0 reports whether a real app can handle a URL, 1 launches a URL with
 * headers and a flag, 2 opens it in-app with web view and browser settings, 3 reports whether a
 * Custom Tabs provider is available, and any other kind broadcasts a close action. Each message
 * gets exactly one reply: either a one-element list holding the result or a three-element error
 * list. Arguments are decoded before the try, so malformed ones throw to the caller instead of
 * being replied.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;

import io.flutter.plugins.urllauncher.FlutterError;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class UrlLauncherHandler implements ChannelMessageHandler {
    public final int kind;
    public final UrlOpenerApi launcher;

    public UrlLauncherHandler(UrlOpenerApi api, int kind) {
        this.kind = kind;
        this.launcher = api;
    }

    @Override
    public final void onMessage(Object message, ChannelReply intentLauncher) {
        // Any kind above 3 falls through to the close broadcast.
        switch (this.kind) {
            case 0: {
                // getClass() acts as a null check, throwing NullPointerException before the list
                // cast.
                message.getClass();
                Object urlArg = ((List) message).get(0);
                urlArg.getClass();
                String url = (String) urlArg;
                List result = null;
                try {
                    UrlOpener opener = (UrlOpener) this.launcher;
                    opener.getClass();
                    Intent intent = new Intent("android.intent.action.VIEW", Objects.requireNonNull(Uri.parse(url)));
                    // The resolver yields a component name string, or null when no activity
                    // matches the intent.
                    String componentName = (String) opener.componentResolver.resolve(intent);
                    // The system fallback component means no real app handles the URL
                    result = CollectionOverflowKt.singletonList(Boolean.valueOf((componentName == null || componentName.equals("{com.android.fallback/com.android.fallback.Fallback}")) ? false : true));
                } catch (Throwable th) {
                    // A FlutterError becomes the fixed NO_ACTIVITY triple. Any other Throwable
                    // becomes its simple class name, its toString and a line with its cause and
                    // stack trace.
                    result = th instanceof FlutterError ? CollectionOverflowKt.listOf("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null) : CollectionOverflowKt.listOf(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                }
                intentLauncher.reply(result);
                return;
            }
            case 1: {
                // Arguments are positional: URL, header map and a boolean flag, in that order.
                message.getClass();
                List list = (List) message;
                Object urlArg = list.get(0);
                urlArg.getClass();
                String url = (String) urlArg;
                Object headersArg = list.get(1);
                headersArg.getClass();
                Map headers = (Map) headersArg;
                Object flagArg = list.get(2);
                flagArg.getClass();
                boolean booleanValue = ((Boolean) flagArg).booleanValue();
                List result = null;
                try {
                    result = CollectionOverflowKt.singletonList(((UrlOpener) this.launcher).launch(url, headers, booleanValue));
                } catch (Throwable th) {
                    result = th instanceof FlutterError ? CollectionOverflowKt.listOf("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null) : CollectionOverflowKt.listOf(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                }
                intentLauncher.reply(result);
                return;
            }
            case 2: {
                message.getClass();
                // Arguments are positional: URL, boolean flag, WebViewConfig and BrowserConfig.
                List list = (List) message;
                Object urlArg = list.get(0);
                urlArg.getClass();
                String url = (String) urlArg;
                Object flagArg = list.get(1);
                flagArg.getClass();
                boolean booleanValue = ((Boolean) flagArg).booleanValue();
                Object webViewArg = list.get(2);
                webViewArg.getClass();
                WebViewConfig webViewConfig = (WebViewConfig) webViewArg;
                Object browserArg = list.get(3);
                browserArg.getClass();
                BrowserConfig browserConfig = (BrowserConfig) browserArg;
                List result = null;
                try {
                    result = CollectionOverflowKt.singletonList(((UrlOpener) this.launcher).openInApp(url, booleanValue, webViewConfig, browserConfig));
                } catch (Throwable th) {
                    result = th instanceof FlutterError ? CollectionOverflowKt.listOf("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null) : CollectionOverflowKt.listOf(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                }
                intentLauncher.reply(result);
                return;
            }
            case 3: {
                List result = null;
                try {
                    UrlOpener opener = (UrlOpener) this.launcher;
                    // With no candidate packages and the default not ignored, CustomTabsClient
                    // checks only the default browser for Custom Tabs support.
                    result = CollectionOverflowKt.singletonList(Boolean.valueOf(CustomTabsClient.getPackageName(opener.context, EmptyLists.EMPTY, false) != null));
                } catch (Throwable th) {
                    result = th instanceof FlutterError ? CollectionOverflowKt.listOf("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null) : CollectionOverflowKt.listOf(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                }
                intentLauncher.reply(result);
                return;
            }
            default: {
                List result = null;
                try {
                    ((UrlOpener) this.launcher).context.sendBroadcast(new Intent("close action"));
                    // A successful close replies with a list holding a single null, because there
                    // is no result value.
                    result = CollectionOverflowKt.singletonList(null);
                } catch (Throwable th) {
                    result = th instanceof FlutterError ? CollectionOverflowKt.listOf("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null) : CollectionOverflowKt.listOf(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
                }
                intentLauncher.reply(result);
                return;
            }
        }
    }
}
