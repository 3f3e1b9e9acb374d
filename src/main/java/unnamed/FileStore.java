/*
 * taskDir is the only mapping from job id to folder, and countSegments and deleteTask both go
 * through it, so all three always agree on the folder.
 */
package unnamed;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The engine's per-job working folders, under root: a job's segments are kept in a folder named
 * after its id, with the characters outside [A-Za-z0-9_-] replaced and cut to 64 (the same rule the
 * job load uses when it prunes folders of finished jobs).
 */
public final class FileStore {
    private static final Pattern UNSAFE = Pattern.compile("[^A-Za-z0-9_-]");

    public final File root;

    public FileStore(File root) {
        this.root = root;
    }

    public final File taskDir(String id) {
        // The id is sanitised before it is cut, so replaced characters count toward the limit;
        // job/1 becomes job_1.
        return new File(root, TextUtil.truncate(64, UNSAFE.matcher(id).replaceAll("_")));
    }

    /** How many segments of the job are stored (its .ts files). */
    public final long countSegments(String id) {
        File[] files = taskDir(id).listFiles((dir, name) -> name.endsWith(".ts"));
        // listFiles returns null for a missing folder, which counts as zero segments.
        return files == null ? 0L : files.length;
    }

    /** Hands back the folder to delete (FileIo.finish deletes it), so callers decide when. */
    public final File deleteTask(String id) {
        return taskDir(id);
    }
}
