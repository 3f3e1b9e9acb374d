/*
 * Android audio-device callback that makes its AudioRouter recompute routing whenever devices are
 * added or removed.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class AudioDeviceListener extends AudioDeviceCallback {
    public final AudioRouter owner;

    public AudioDeviceListener(AudioRouter o) {
        this.owner = o;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] _deviceInfo) {
        this.owner.updateRouting();
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] deviceToRemoved) {
        AudioRouter router = owner;
        AudioDeviceInfo preferred = (AudioDeviceInfo) router.preferredDevice;
        // If the removed devices include the router's preferred one, that preference is cleared
        // before rerouting so updateRouting cannot select a device that is gone.
        if (AudioUtils.containsDevice(deviceToRemoved, preferred)) {
            router.preferredDevice = null;
        }

        router.updateRouting();
    }
}
