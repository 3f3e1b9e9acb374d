// Stand-in for media3-exoplayer's VideoFrameReleaseControl as the frame rate notice reaches into it
// (its release helper is private there, so out of reach).
package unnamed;

public final class VideoFrameReleaseControl {
    public final VideoFrameReleaseHelper frameReleaseHelper;

    /**
     * media3's constructor builds its own helper from a Context instead of taking one.
     */
    public VideoFrameReleaseControl(VideoFrameReleaseHelper frameReleaseHelper) {
        this.frameReleaseHelper = frameReleaseHelper;
    }
}
