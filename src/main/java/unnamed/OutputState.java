/*
 * A mutable holder for an audio output's current AudioCapabilities and its receiver listener; both
 * stay null until set.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;

/**
 * What an audio output knows of its device: the capabilities in force and who hears when they
 * change (an invalid track resets them to the defaults).
 */
public final class OutputState {
    public AudioCapabilitiesReceiver.Listener capabilitiesListener;
    public AudioCapabilities capabilities;
}
