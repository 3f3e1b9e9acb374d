/*
 * Carries a pair, a sequence stamp and load data to a SessionSink. Kind 0 calls deliverOpen with
 * the pair's first and second elements, and any other kind calls deliverClose with the same
 * arguments. The accepted object is cast to SessionSink, so any other type throws
 * ClassCastException.
 */
package unnamed;

import android.util.Pair;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class ConsumerAdapter implements Consumer {
    public final int kind;
    public final Pair pair;
    public final SequenceStamp stamp;
    public final MediaLoadData session;

    public ConsumerAdapter(Pair pair, SequenceStamp stamp, MediaLoadData session, int kind) {
        this.kind = kind;
        this.pair = pair;
        this.stamp = stamp;
        this.session = session;
    }

    @Override
    public final void accept(Object object) {
        SessionSink sink = (SessionSink) object;
        switch (this.kind) {
            case 0:
                sink.deliverOpen(this.pair.first, this.pair.second, this.stamp, this.session);
                return;
            default:
                sink.deliverClose(this.pair.first, this.pair.second, this.stamp, this.session);
                return;
        }
    }
}
