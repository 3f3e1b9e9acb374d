// Stand-in for Flutter's StandardMethodCodec.INSTANCE (the embedding is not served here) under the
// name the event channel uses: it hands on to the StandardMethodCodec stand-in.
package unnamed;

import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;

public final class StandardCodecs implements CallCodec {
    public static final StandardCodecs INSTANCE = new StandardCodecs();

    private StandardCodecs() {
    }

    @Override
    public MethodCall decodeCall(ByteBuffer message) {
        return StandardMethodCodec.decodeMethodCall(message);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        return StandardMethodCodec.encodeSuccessEnvelope(result);
    }

    @Override
    public ByteBuffer encodeError(String code, String message, Object details) {
        return StandardMethodCodec.encodeErrorEnvelope(code, message, details);
    }
}
