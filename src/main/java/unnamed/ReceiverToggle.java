/*
 * Registers or unregisters the store's receiver for the audio-becoming-noisy broadcast, with kind
 * choosing which, as a Runnable that runs wherever it is posted.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

/** Kind 0 registers the store's noisy-audio receiver, kind 1 unregisters it. */
public final class ReceiverToggle implements Runnable {
    public final MediaFileStore store;
    public final int kind;

    public ReceiverToggle(MediaFileStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run() {
        Context context = (Context) store.context;
        NoisyReceiver receiver = (NoisyReceiver) store.config;
        if (kind == 0) {
            context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } else {
            // Any kind other than 0 unregisters. Android matches receivers by instance, so this
            // must be the same store.config object that was registered.
            context.unregisterReceiver(receiver);
        }
    }
}
