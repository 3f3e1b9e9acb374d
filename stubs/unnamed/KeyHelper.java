// Stand-in for flutter_secure_storage's key lookup (a Flutter plugin's code; not served here): the
// preferences key a channel call names. SecureStorage's stand-in stores values under the key the
// Dart side gave, so readAll reports the keys as they were written.
package unnamed;

import java.util.Map;

public final class KeyHelper {
    private KeyHelper() {
    }

    public static String keyFor(SecureStorage storage, MethodCall call) {
        // The plugin adds its prefix to this key before use; this stub returns it bare.
        return (String) ((Map) call.arguments).get("key");
    }
}
