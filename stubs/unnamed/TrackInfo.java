// Stand-in for one track of a media3-transformer export (media3-transformer is not served here).
package unnamed;

public final class TrackInfo {
    public final String videoMimeType;
    public final String audioMimeType;

    public TrackInfo(String videoMimeType, String audioMimeType) {
        this.videoMimeType = videoMimeType;
        this.audioMimeType = audioMimeType;
    }
}
