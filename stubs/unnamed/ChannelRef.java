// Stand-in for the Flutter embedding's MethodChannel as its incoming-call handler sees it (not
// served here): the channel's name and the codec that encodes reply envelopes.
package unnamed;

import java.nio.ByteBuffer;

public final class ChannelRef {
    /** The reply half of Flutter's MethodCodec. */
    public interface EnvelopeCodec {
        ByteBuffer encodeSuccessEnvelope(Object result);

        ByteBuffer encodeErrorEnvelope(String code, String message, Object details);
    }

    public final String name;
    public final EnvelopeCodec codec;

    public ChannelRef(String name, EnvelopeCodec codec) {
        this.name = name;
        this.codec = codec;
    }
}
