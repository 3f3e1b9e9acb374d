/*
 * Pairs an AudioTrack with the AudioListener to report offload events to; both are fixed at
 * construction.
 */
package unnamed;

import android.media.AudioTrack;

/**
 * What an audio output keeps for offloaded playback: its track and the listener to report to. The
 * stream-event registration itself is the Coordinator of kind 3.
 */
public final class OffloadHelper {
    public final AudioTrack audioTrack;
    public final AudioListener listener;

    public OffloadHelper(AudioTrack audioTrack, AudioListener listener) {
        this.audioTrack = audioTrack;
        this.listener = listener;
    }
}
