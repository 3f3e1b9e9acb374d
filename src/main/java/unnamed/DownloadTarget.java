/*
 * An immutable pair of the output folder and the file name for one run, fixed at construction.
 */
package unnamed;

import java.io.File;

/** Where a run puts what it makes: the job's folder (its segments) and the name of its file. */
public final class DownloadTarget {
    public final File dir;
    public final String name;

    public DownloadTarget(File dir, String name) {
        this.dir = dir;
        this.name = name;
    }
}
