/*
 * Exposes TrackSelectionParameters' protected builder constructor through a public one, so code
 * holding a ParametersBuilder can build the parameters directly.
 */
package unnamed;

import androidx.media3.common.TrackSelectionParameters;

/**
 * Track selection parameters built from a ParametersBuilder (media3's
 * DefaultTrackSelector.Parameters takes its builder in a private constructor).
 */
public final class SelectionParameters extends TrackSelectionParameters {
    public SelectionParameters(ParametersBuilder builder) {
        super(builder);
    }
}
