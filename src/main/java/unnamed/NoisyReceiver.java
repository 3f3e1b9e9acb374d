/*
 * Forwards the becoming-noisy broadcast to an AudioEventListener through the event handler, gated
 * by the owner's flag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Receives ACTION_AUDIO_BECOMING_NOISY and tells the listener on the event handler's thread, but
 * only while the owning store is still enabled.
 */
public final class NoisyReceiver extends BroadcastReceiver {
    public final MediaFileStore owner;
    public final MessagePool eventHandler;
    public final AudioEventListener listener;

    public NoisyReceiver(MediaFileStore owner, MessagePool eventHandler, AudioEventListener listener) {
        this.owner = owner;
        this.eventHandler = eventHandler;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            eventHandler.post(() -> {
                // Read when the posted task runs, not when the broadcast arrives, so clearing the
                // flag in between drops the call.
                if (owner.flag) {
                    listener.onAudioBecomingNoisy();
                }
            });
        }
    }
}
