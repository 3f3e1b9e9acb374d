package unnamed;

public final class ListenerConsumer
        implements Consumer {
    public final Tag tag;
    public final Pair pair;
    public final int time;
    public final SequenceStamp stamp;

    public ListenerConsumer(Pair pair, SequenceStamp stamp, Tag tag, int n) {
        this.pair = pair;
        this.stamp = stamp;
        this.tag = tag;
        this.time = n;
    }

    /**
     * The argument must be a Listener. It receives the pair's two halves together with the stored
     * stamp, tag and time.
     */
    @Override
    public final void accept(Object object) {
        Listener listener = (Listener) object;
        Pair pair = this.pair;
        listener.onEvent(pair.first, pair.second, this.stamp, this.tag, this.time);
    }
}
