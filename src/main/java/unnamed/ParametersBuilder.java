/*
 * Exposes the builder's set as apply, so one builder can take on every value of other
 * TrackSelectionParameters at once.
 */
package unnamed;

import androidx.media3.common.TrackSelectionParameters;

/**
 * Track selection parameters' builder starting from given parameters; apply copies other
 * parameters over them (set is protected in media3).
 */
public final class ParametersBuilder extends TrackSelectionParameters.Builder {
    public ParametersBuilder(TrackSelectionParameters initialValues) {
        super(initialValues);
    }

    public void apply(TrackSelectionParameters parameters) {
        set(parameters);
    }
}
