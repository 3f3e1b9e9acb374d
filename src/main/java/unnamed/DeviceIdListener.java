/*
 * Stores each reported device id in the session reached through owner.secondary, cast to
 * DeviceSession. The cast throws if secondary is anything else.
 */
package unnamed;

import java.util.function.IntConsumer;

/**
 * Hears the context's device id change and hands it to the session (a Coordinator of kind 14).
 */
public final class DeviceIdListener implements IntConsumer {
    public final Coordinator owner;

    public DeviceIdListener(Coordinator owner) {
        this.owner = owner;
    }

    @Override
    public void accept(int deviceId) {
        ((DeviceSession) owner.secondary).deviceId = deviceId;
    }
}
