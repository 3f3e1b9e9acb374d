/*
 * A final timestamp set once at construction and never changed.
 */
package unnamed;

/** When a load started; a SequenceStamp takes its id from it. */
public final class LoadStart {
    public final long startedAt;

    public LoadStart(long startedAt) {
        this.startedAt = startedAt;
    }
}
