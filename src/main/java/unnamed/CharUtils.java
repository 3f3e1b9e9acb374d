/*
 * Fetches the audio service without tying it to the lifetime of the caller's context.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * System services looked up once per call; callers may get null on devices without the service.
 */
public final class CharUtils {
    private CharUtils() {
    }

    /** From the application context, so no activity context is kept alive. */
    public static AudioManager getAudioManager(Context context) {
        // The cast passes null through rather than failing when the lookup finds no service.
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
