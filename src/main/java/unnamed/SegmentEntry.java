/*
 * Holds a stored segment's file and its discontinuity flag, as SegmentDownloader.store builds it
 * from the entry's awaitDiscontinuity; neither field changes once built.
 */
package unnamed;

import java.io.File;

/**
 * One downloaded segment file as the pack step reads it. startsGroup marks a discontinuity: the
 * file opens a new group whose timestamps restart.
 */
public final class SegmentEntry {
    public final File file;
    public final boolean startsGroup;

    public SegmentEntry(File file, boolean startsGroup) {
        this.file = file;
        this.startsGroup = startsGroup;
    }
}
