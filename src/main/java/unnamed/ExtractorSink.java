/*
 * An interface over an extractor's results: track returns the TrackSink that receives one track's
 * samples.
 */
package unnamed;

/** Receives an extractor's output (media3's ExtractorOutput): one sink per track, the seek map, and the end of tracks. */
public interface ExtractorSink {
    TrackSink track(int id, int type);

    void setListener(SampleSource seekMap);

    void flush();
}
