/*
 * Bundles a group's starting file count, its step and the progress hook into one immutable value,
 * set once in the constructor and never changed afterwards.
 */
package unnamed;

/**
 * What writeMuxedOutput hands each group's SegmentSource: the files done before the group, a
 * step (always 3) and the hook. Nothing in the tree reads it back, and the file count goes to the
 * hook after each group, so it reports nothing itself.
 */
public final class ProgressTicker {
    public final int filesBefore;
    public final int step;
    public final ProgressCallback hook;

    public ProgressTicker(int filesBefore, int step, ProgressCallback hook) {
        this.filesBefore = filesBefore;
        this.step = step;
        this.hook = hook;
    }
}
