// Stand-in for the Flutter embedding's MethodChannel.Result under its obfuscated name (not served
// here).
package unnamed;

public interface t51 {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
