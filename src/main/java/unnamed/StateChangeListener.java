/*
 * Adapts both Spatializer state callbacks to one Runnable and ignores the enabled and available
 * flags. onChange must therefore read the spatializer's current state itself. The callbacks run on
 * the executor given when the listener was registered.
 */
package unnamed;

import android.media.Spatializer;

/** Runs the given action whenever the spatializer is enabled, disabled, or changes availability. */
public final class StateChangeListener implements Spatializer.OnSpatializerStateChangedListener {
    public final Runnable onChange;

    public StateChangeListener(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
        onChange.run();
    }

    @Override
    public void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
        onChange.run();
    }
}
