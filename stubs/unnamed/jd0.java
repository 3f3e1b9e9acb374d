// Stand-in for the Flutter embedding's reply object under its obfuscated name (not served here):
// hands each answer to the channel's Result.
package unnamed;

public final class jd0 implements t51 {
    private final MethodChannel.Result result;

    public jd0(MethodChannel.Result result) {
        this.result = result;
    }

    public void success(Object value) {
        result.success(value);
    }

    public void error(String code, String message, Object details) {
        result.error(code, message, details);
    }

    public void notImplemented() {
        result.notImplemented();
    }
}
