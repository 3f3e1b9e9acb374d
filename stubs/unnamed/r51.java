// Stand-in for the Flutter embedding's MethodCall under its obfuscated name (not served here): a is
// the method, a(key) an argument.
package unnamed;

public final class r51 {
    public final String a;
    private final MethodCall call;

    public r51(MethodCall call) {
        this.a = call.method;
        this.call = call;
    }

    public <T> T a(String key) {
        return call.argument(key);
    }
}
