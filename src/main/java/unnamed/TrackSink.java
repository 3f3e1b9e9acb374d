package unnamed;

/** The output of one extracted track (media3's TrackOutput). */
public interface TrackSink {
}
