/*
 * Captures a pair, a stamp, load data and an int, and replays them to each LoadEventListener
 * passed to accept.
 */
package unnamed;

import android.util.Pair;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class ListenerConsumer
        implements Consumer {
    public final MediaLoadData tag;
    public final Pair pair;
    public final int time;
    public final SequenceStamp stamp;

    public ListenerConsumer(Pair pair, SequenceStamp stamp, MediaLoadData tag, int n) {
        this.pair = pair;
        this.stamp = stamp;
        this.tag = tag;
        this.time = n;
    }

    @Override
    public final void accept(Object object) {
        // The consumed object must be a LoadEventListener or the cast throws; the pair is split
        // into its first and second values, passed as two arguments.
        LoadEventListener listener = (LoadEventListener) object;
        Pair pair = this.pair;
        listener.onEvent(pair.first, pair.second, this.stamp, this.tag, this.time);
    }
}
