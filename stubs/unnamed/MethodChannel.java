// Stand-in for the Flutter embedding's MethodChannel (not served here): calls and replies are
// encoded by the StandardMethodCodec stand-in and carried by a BinaryMessenger.
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import io.flutter.plugin.common.StandardMethodCodec;

public final class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** Reply envelopes in StandardMethodCodec's form. */
    private static final ChannelRef.EnvelopeCodec CODEC = new ChannelRef.EnvelopeCodec() {
        public ByteBuffer encodeSuccessEnvelope(Object result) {
            return StandardMethodCodec.encodeSuccessEnvelope(result);
        }

        public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
            return StandardMethodCodec.encodeErrorEnvelope(code, message, details);
        }
    };

    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls method on the Dart side; callback may be null. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, StandardMethodCodec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : reply -> deliver(reply, callback));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = StandardMethodCodec.decodeMethodCall(message);
            try {
                // The embedding's reply object: ResultWrapper in its reply-envelope mode.
                handler.onMethodCall(call, new ResultWrapper(new LegacyStore(handler, 0, new ChannelRef(name, CODEC)), 1, reply));
            } catch (RuntimeException e) {
                // Flutter's channel also sends the exception's stack trace with this error
                // (encodeErrorEnvelopeWithStacktrace); this reply carries none.
                reply.reply(StandardMethodCodec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    private static void deliver(ByteBuffer reply, Result callback) {
        if (reply == null) {
            callback.notImplemented();
            return;
        }
        List envelope = StandardMethodCodec.decodeEnvelope(reply);
        if (((Number) envelope.get(0)).intValue() == 0) {
            callback.success(envelope.get(1));
        } else {
            callback.error((String) envelope.get(1), (String) envelope.get(2), envelope.get(3));
        }
    }
}
