/*
 * A single-method callback, so a lambda can implement it; windowIndex and periodId arrive as
 * Object.
 */
package unnamed;

import androidx.media3.exoplayer.source.MediaLoadData;

/**
 * Told of a media source's load event (media3's MediaSourceEventListener as the copied event
 * lambdas call it): the window index and period id, the load's stamp, its data and a count.
 */
public interface LoadEventListener {
    void onEvent(Object windowIndex, Object periodId, SequenceStamp stamp, MediaLoadData data, int count);
}
