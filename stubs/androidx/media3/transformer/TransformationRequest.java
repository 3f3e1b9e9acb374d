// Stand-in for media3-transformer's TransformationRequest (media3-transformer is not served here):
// what an export was asked to produce.
package androidx.media3.transformer;

import java.util.Objects;

public final class TransformationRequest {
    public final int outputHeight;
    public final String audioMimeType;
    public final String videoMimeType;
    public final int hdrMode;

    public TransformationRequest(int outputHeight, String audioMimeType, String videoMimeType, int hdrMode) {
        this.outputHeight = outputHeight;
        this.audioMimeType = audioMimeType;
        this.videoMimeType = videoMimeType;
        this.hdrMode = hdrMode;
    }

    /** A builder holding this request's values. */
    public Builder buildUpon() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TransformationRequest)) {
            return false;
        }
        TransformationRequest request = (TransformationRequest) other;
        return outputHeight == request.outputHeight && hdrMode == request.hdrMode
                && Objects.equals(audioMimeType, request.audioMimeType) && Objects.equals(videoMimeType, request.videoMimeType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(outputHeight, audioMimeType, videoMimeType, hdrMode);
    }

    /** The request's builder; its callers set the values directly. */
    public static final class Builder {
        public int outputHeight;
        public int hdrMode;
        public String audioMimeType;
        public String videoMimeType;

        /**
         * Unlike the real Builder, which offers setters such as setHdrMode, this one has no
         * setters and no empty constructor, so callers write its public fields directly.
         */
        public Builder(TransformationRequest request) {
            this.outputHeight = request.outputHeight;
            this.hdrMode = request.hdrMode;
            this.audioMimeType = request.audioMimeType;
            this.videoMimeType = request.videoMimeType;
        }

        public TransformationRequest build() {
            return new TransformationRequest(outputHeight, audioMimeType, videoMimeType, hdrMode);
        }
    }
}
