/*
 * Builds a real ExoPlayer from PlayerBuilder in a static helper, then wraps it in a
 * ForwardingPlayer. Every Player call is delegated to that player, while exoPlayer stays reachable
 * for calls only ExoPlayer has. The public constructor chains through the private one because the
 * player must exist before super can receive it.
 */
package unnamed;

import android.os.Looper;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import java.util.List;

/**
 * The files' name for media3's ExoPlayerImpl (package-private there): an ExoPlayer built from
 * PlayerBuilder's settings, with the few internal members the player manager calls.
 */
public final class VideoPlayerEngine extends ForwardingPlayer {
    public final ExoPlayer exoPlayer;

    public VideoPlayerEngine(PlayerBuilder builder) {
        this(build(builder));
    }

    private VideoPlayerEngine(ExoPlayer exoPlayer) {
        super(exoPlayer);
        this.exoPlayer = exoPlayer;
    }

    private static ExoPlayer build(PlayerBuilder builder) {
        // Both factories are suppliers, read once here for each build. The audio flags and the
        // seek increments are applied on every build.
        ExoPlayer.Builder real = new ExoPlayer.Builder(builder.context,
                (RenderersFactory) builder.renderersFactory.get(), (MediaSource.Factory) builder.mediaSourceFactory.get())
                .setAudioAttributes(AudioAttributes.DEFAULT, builder.handleAudioFocus)
                .setHandleAudioBecomingNoisy(builder.handleAudioBecomingNoisy)
                .setSeekBackIncrementMs(builder.seekBackIncrementMs)
                .setSeekForwardIncrementMs(builder.seekForwardIncrementMs);
        // The optional parts are set only when supplied, so a null supplier or looper keeps
        // ExoPlayer.Builder's own default.
        if (builder.trackSelector != null) {
            real.setTrackSelector((TrackSelector) builder.trackSelector.get());
        }
        if (builder.loadControlSupplier != null) {
            real.setLoadControl((LoadControl) builder.loadControlSupplier.get());
        }
        if (builder.looper != null) {
            real.setLooper(builder.looper);
        }
        return real.build();
    }

    /** ExoPlayer is used from the thread it was made on only. */
    public void verifyApplicationThread() {
        // getApplicationLooper comes from the wrapped player. The check therefore compares the
        // caller's looper with builder.looper when that was set, or with the looper ExoPlayer
        // chose at build time.
        if (Looper.myLooper() != getApplicationLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** setVideoSurface has already reported the surface size: the real one does it itself. */
    public void setSurfaceSize(int width, int height) {
    }

    /** resetPosition starts at the default position; otherwise at startIndex and startMs. */
    public void setMediaSources(List<? extends MediaSource> sources, int startIndex, long startMs, boolean resetPosition) {
        if (resetPosition) {
            // true makes ExoPlayer reset to the default position, so startIndex and startMs are
            // ignored in this branch.
            exoPlayer.setMediaSources((List<MediaSource>) sources, true);
        } else {
            exoPlayer.setMediaSources((List<MediaSource>) sources, startIndex, startMs);
        }
    }
}
