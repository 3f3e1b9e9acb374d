/*
 * Pairs a downstream TrackSink with a parser factory, both fixed at construction; finished starts
 * false and is the only mutable state.
 */
package unnamed;

/**
 * A subtitle track's output that parses its samples with a parser from parserFactory before they
 * reach delegate. finished is set once the extractor has ended its tracks.
 */
public final class TranscodingTrackOutput implements TrackSink {
    public final TrackSink delegate;
    public final Defaults parserFactory;
    public boolean finished;

    public TranscodingTrackOutput(TrackSink delegate, Defaults parserFactory) {
        this.delegate = delegate;
        this.parserFactory = parserFactory;
    }
}
