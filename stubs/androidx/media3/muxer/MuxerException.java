// Stand-in for media3-muxer's MuxerException (media3-muxer is not served here).
package androidx.media3.muxer;

public final class MuxerException extends Exception {
    public MuxerException(String message, Throwable cause) {
        super(message, cause);
    }
}
