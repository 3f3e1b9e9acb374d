// Stands in for the Flutter embedding's FlutterUiDisplayListener (not served here): told when the
// engine starts and stops showing Flutter UI.
package unnamed;

public interface DisplayListener {
    void onUiDisplayed();

    void onUiNoLongerDisplayed();
}
