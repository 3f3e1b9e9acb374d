// Stand-in for media3-transformer's TransformationRequest (media3-transformer is not served here):
// what an export was asked to produce.
package unnamed;

import java.util.Objects;

public final class e42 {
    public final int a; // output height
    public final String b; // audio MIME type
    public final String c; // video MIME type
    public final int d; // HDR mode

    public e42(int outputHeight, String audioMimeType, String videoMimeType, int hdrMode) {
        this.a = outputHeight;
        this.b = audioMimeType;
        this.c = videoMimeType;
        this.d = hdrMode;
    }

    /** A builder holding this request's values. */
    public r8 a() {
        return new r8(this);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof e42)) {
            return false;
        }
        e42 request = (e42) other;
        return a == request.a && d == request.d && Objects.equals(b, request.b) && Objects.equals(c, request.c);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c, d);
    }
}
