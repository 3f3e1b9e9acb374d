// Stand-in for media3-exoplayer's AudioCapabilitiesReceiver routing state (its routed device and
// the recompute are private there, so out of reach): updateRouting asks the served
// AudioCapabilities again for the preferred device.
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.audio.AudioCapabilities;

public final class AudioRouter {
    public final Context context;
    public final AudioAttributes audioAttributes;
    public Object preferredDevice;
    public AudioCapabilities capabilities;

    public AudioRouter(Context context, AudioAttributes audioAttributes) {
        this.context = context;
        this.audioAttributes = audioAttributes;
    }

    public void updateRouting() {
        capabilities = AudioCapabilities.getCapabilities(context, audioAttributes, (AudioDeviceInfo) preferredDevice);
    }
}
