// Stand-in for the Flutter embedding's MethodCodec (not served here), under the names its callers
// use.
package unnamed;

import java.nio.ByteBuffer;

public interface CallCodec {
    MethodCall decodeCall(ByteBuffer message);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String code, String message, Object details);
}
