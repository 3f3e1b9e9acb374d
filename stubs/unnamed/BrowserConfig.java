// Stand-in for url_launcher_android's pigeon BrowserOptions (a Flutter plugin's message; not served
// here): how a custom tab opens a URL.
package unnamed;

import java.util.List;

public final class BrowserConfig {
    public final boolean showTitle;

    public BrowserConfig(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Pigeon sends the message as its fields in order. */
    public static BrowserConfig fromList(List fields) {
        return new BrowserConfig((Boolean) fields.get(0));
    }
}
