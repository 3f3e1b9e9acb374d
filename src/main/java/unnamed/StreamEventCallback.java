/*
 * Subclass of AudioTrack.StreamEventCallback that keeps its owning Coordinator. It overrides none
 * of the callbacks, so the framework's default no-op bodies run.
 */
package unnamed;

import android.media.AudioTrack;

/**
 * The offload stream-event callback an audio output registers on its AudioTrack (owner is a
 * Coordinator of kind 3). It forwards nothing yet: the output's listener names no offload calls.
 */
public final class StreamEventCallback extends AudioTrack.StreamEventCallback {
    public final Coordinator owner;

    public StreamEventCallback(Coordinator owner) {
        this.owner = owner;
    }
}
