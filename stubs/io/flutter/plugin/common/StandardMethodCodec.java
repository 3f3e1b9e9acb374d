// Stand-in for Flutter's StandardMethodCodec (not served here): a call is [method, arguments], a
// reply envelope [0, result] or [1, code, message, details], each in StandardMessageCodec's form.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import unnamed.MethodCall;

public final class StandardMethodCodec {
    private StandardMethodCodec() {
    }

    public static ByteBuffer encodeMethodCall(MethodCall call) {
        return StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public static MethodCall decodeMethodCall(ByteBuffer message) {
        List call = (List) StandardMessageCodec.INSTANCE.decodeMessage(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public static ByteBuffer encodeSuccessEnvelope(Object result) {
        return StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(0, result));
    }

    public static ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(1, code, message, details));
    }

    /**
     * This returns the envelope list as is, where Flutter's decodeEnvelope returns the result or
     * throws FlutterException.
     */
    public static List decodeEnvelope(ByteBuffer envelope) {
        return (List) StandardMessageCodec.INSTANCE.decodeMessage(envelope);
    }
}
