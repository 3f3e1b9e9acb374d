/*
 * Player.Listener that links one PlayerEntry's player to VideoPlayerManager. Changes to playing,
 * video size and playback state each send a player event for the entry. Errors are mapped to a
 * reason string, and "expired" errors reload the same source at the current position up to three
 * times before the reason is stored and reported.
 */
package unnamed;

import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.HttpDataSource;

import io.flutter.view.TextureRegistry;

public final class VideoPlayerListener implements Player.Listener {

    public final PlayerEntry state;
    public final VideoPlayerManager controller;
    public final TextureRegistry.SurfaceProducer surfaceProducer;

    public VideoPlayerListener(PlayerEntry state,
                        VideoPlayerManager controller,
                        TextureRegistry.SurfaceProducer surfaceProducer) {
        this.state = state;
        this.controller = controller;
        this.surfaceProducer = surfaceProducer;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        controller.sendPlayerEvent(state);

        // Any pending releaseRunnable is cancelled first; it is posted again after 250 ms only
        // while some player is playing.
        controller.handler.removeCallbacks(controller.releaseRunnable);
        if (controller.isAnyPlaying()) {
            controller.handler.postDelayed(controller.releaseRunnable, 250);
        }
        controller.playbackStateListener.onPlayingChanged(controller.isAnyPlaying());
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (videoSize.width > 0 && videoSize.height > 0) {
            surfaceProducer.setSize(videoSize.width, videoSize.height);
        }
        // surface 존재 여부와 무관하게 size 도착은 항상 이벤트로 알림
        controller.sendPlayerEvent(state);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == 3) {
            // Reaching state 3 resets the retry budget, so a later expiry again gets three
            // reloads.
            state.retryCount = 0;
        }
        controller.sendPlayerEvent(state);
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        Integer httpCode = findHttpCode(e, 8);
        String reason = mapToReason(state, e, httpCode);

        // retryCount goes 0, 1, 2 across three reloads; a fourth expired error skips this branch
        // and is reported.
        if ("expired".equals(reason) && state.retryCount < 3) {
            state.retryCount++;
            controller.setDataSource(state, state.source, state.player.getCurrentPosition());
            return;
        }

        Log.w("usu.player", "재생 실패 " + e.getErrorCodeName() + " → " + reason);
        state.errorCode = reason;
        controller.sendPlayerEvent(state);
    }

    /**
     * Walks at most maxDepth links of the cause chain and returns the response code of the first
     * InvalidResponseCodeException, or null if none is found.
     */
    private Integer findHttpCode(Throwable e, int maxDepth) {
        Throwable cur = e;
        for (int i = 0; cur != null && i < maxDepth; i++, cur = cur.getCause()) {
            if (cur instanceof HttpDataSource.InvalidResponseCodeException) {
                return ((HttpDataSource.InvalidResponseCodeException) cur).responseCode;
            }
        }
        return null;
    }

    /**
     * For example, a network source failing with HTTP 404 maps to "expired", while a file source
     * failing with error 2001 maps to "load".
     */
    private String mapToReason(PlayerEntry st, PlaybackException e, Integer httpCode) {
        boolean isFile = st.source instanceof FileMediaSource;
        if (isFile && (e.errorCode == 2005 || e.errorCode == 2006)) {
            return "fileMissing";
        }

        if (!isFile) {
            if (httpCode != null) {
                int code = httpCode;
                // HTTP status codes are checked before error codes, so an HTTP 403 counts as
                // "expired" even when the error code is 2001.
                if (code == 401 || code == 403 || code == 404 || code == 410) return "expired";
            }
            if (e.errorCode == 2001 || e.errorCode == 2002) {
                return "network";
            }
        }
        return "load";
    }
}
