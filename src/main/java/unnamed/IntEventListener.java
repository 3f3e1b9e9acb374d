package unnamed;

/** A player listener's one-int callback, as the merged media3 listener lambdas call it. */
public interface IntEventListener {
    void onIntEvent(int value);
}
