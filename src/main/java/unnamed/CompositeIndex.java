/*
 * Holds the SeekMap array it is given without copying it, so later changes to that array show
 * through readers.
 */
package unnamed;

import androidx.media3.extractor.SeekMap;

/**
 * The seek maps of several streams read from one file; SeekMapImpl (type 0) seeks to whichever
 * gives the earliest position, so no stream loses data.
 */
public final class CompositeIndex {
    public final SeekMap[] readers;

    public CompositeIndex(SeekMap[] readers) {
        this.readers = readers;
    }
}
