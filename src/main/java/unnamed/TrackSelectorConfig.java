/*
 * A Guava Supplier whose every get call builds a new DefaultTrackSelector with default parameters
 * and an adaptive selection factory, so no two callers share selector state.
 */
package unnamed;

import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.common.base.Supplier;

/** The player's track selector supplier: media3's default selector with adaptive selections. */
public final class TrackSelectorConfig implements Supplier {
    public final int kind;

    public TrackSelectorConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new DefaultTrackSelector(DefaultTrackSelector.Parameters.DEFAULT, new AdaptiveTrackSelection.Factory());
    }
}
