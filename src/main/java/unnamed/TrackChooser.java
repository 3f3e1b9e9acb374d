/*
 * A DefaultTrackSelector subclass that keeps a rebuilt copy of its parameters in a public field
 * after each setParameters call.
 */
package unnamed;

import android.content.Context;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

/**
 * media3's DefaultTrackSelector with its current parameters readable as a field (private there).
 */
public final class TrackChooser extends DefaultTrackSelector {
    /**
     * Null until the first setParameters call; the constructor leaves it unset.
     */
    public SelectionParameters parameters;

    public TrackChooser(Context context) {
        super(context);
    }

    /**
     * The selector merges the given parameters over its own; the field reads the result back
     * (unnamed's builder, not DefaultTrackSelector's own ParametersBuilder).
     */
    public void setParameters(SelectionParameters parameters) {
        // Order matters: building the copy before super would capture the parameters from before
        // this call.
        super.setParameters(parameters);
        this.parameters = new SelectionParameters(new unnamed.ParametersBuilder(getParameters()));
    }
}
