/*
 * Receives a load's start and its end with the same four values: the window index and period id as
 * untyped objects, a SequenceStamp, and media3's MediaLoadData describing what is loaded.
 */
package unnamed;

import androidx.media3.exoplayer.source.MediaLoadData;

/**
 * Told when a media source's load opens and when it closes (media3's MediaSourceEventListener
 * load started / completed, as the copied event lambdas call it).
 */
public interface SessionSink {
    void deliverOpen(Object windowIndex, Object periodId, SequenceStamp stamp, MediaLoadData data);

    void deliverClose(Object windowIndex, Object periodId, SequenceStamp stamp, MediaLoadData data);
}
