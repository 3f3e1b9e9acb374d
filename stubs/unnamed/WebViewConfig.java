// Stand-in for url_launcher_android's pigeon WebViewOptions (a Flutter plugin's message; not served
// here): how an in-app web view opens a URL.
package unnamed;

import java.util.List;
import java.util.Map;

public final class WebViewConfig {
    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    public final Map<String, String> headers;

    public WebViewConfig(boolean enableJavaScript, boolean enableDomStorage, Map<String, String> headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }

    /** Pigeon sends the message as its fields in order. */
    public static WebViewConfig fromList(List fields) {
        // Null headers are kept here, while pigeon's generated setter throws IllegalStateException
        // for them.
        return new WebViewConfig((Boolean) fields.get(0), (Boolean) fields.get(1), (Map<String, String>) fields.get(2));
    }
}
