// Stand-in for the Flutter embedding's MethodCall (not served here).
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument of a map of arguments, or null. */
    public <T> T argument(String key) {
        // Flutter also reads JSONObject arguments and throws on other types.
        return arguments instanceof Map ? (T) ((Map) arguments).get(key) : null;
    }
}
