// Stand-in for media3-exoplayer's AsynchronousMediaCodecAdapter thread label helper (private there,
// so out of reach): the prefix plus the track type's name.
package unnamed;

public final class CodecThreadLabel {
    private CodecThreadLabel() {
    }

    public static String createThreadLabel(int trackType, String prefix) {
        StringBuilder label = new StringBuilder(prefix);
        if (trackType == 1) {
            label.append("Audio");
        } else if (trackType == 2) {
            label.append("Video");
        } else {
            label.append("Unknown(").append(trackType).append(")");
        }
        return label.toString();
    }
}
