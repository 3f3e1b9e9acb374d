/*
 * Reads and writes the job list together with its process facts as one JSON object. read is static
 * and takes any file, so callers can point it at jobs.json or at jobs.json.tmp. write turns every
 * DownloadTask into JSON before taking the lock, so only the file work is serialised between
 * threads.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * jobs.json in directory: written whole to jobs.json.tmp and renamed over the main file, like the
 * other writers here, so a crash leaves one of the two readable. The job load reads the main file
 * and falls back to the tmp one.
 */
public final class JobStore {
    public final Object lock = new Object();
    public final File directory;
    public final File file;

    public JobStore(File directory) {
        this.directory = directory;
        this.file = new File(directory, "jobs.json");
    }

    /** Null when the file is missing or unreadable; a job that fails to parse is skipped. */
    public static JobSnapshot read(File file) {
        // A missing path or a directory gives null without logging.
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(FileIo.readText(file, TextCharsets.UTF_8));
            JSONArray items = root.optJSONArray("jobs");
            ArrayList jobs = new ArrayList();
            // A missing or non-array jobs key gives an empty list, not null.
            for (int i = 0; items != null && i < items.length(); i++) {
                try {
                    jobs.add(DownloadTask.fromJson(items.getJSONObject(i)));
                } catch (Exception e) {
                    Log.w("JobStore", "skipped a job", e);
                }
            }
            // bootCount defaults to -1 when absent and the other facts default to 0, so a file
            // lacking them still loads.
            return new JobSnapshot(jobs, root.optInt("bootCount", -1), root.optLong("versionCode"),
                    root.optInt("pid"), root.optLong("savedAt"));
        } catch (Exception e) {
            Log.w("JobStore", "unreadable " + file, e);
            return null;
        }
    }

    public final void write(Collection jobs, int bootCount, long versionCode, int pid, long savedAt) throws Exception {
        JSONArray items = new JSONArray();
        for (Object job : jobs) {
            // Every element must be a DownloadTask; anything else throws ClassCastException before
            // any file is touched.
            items.put(((DownloadTask) job).toJson());
        }
        JSONObject root = new JSONObject().put("jobs", items).put("bootCount", bootCount)
                .put("versionCode", versionCode).put("pid", pid).put("savedAt", savedAt);
        synchronized (lock) {
            directory.mkdirs();
            File tmp = new File(directory, "jobs.json.tmp");
            FileIo.writeText(tmp, root.toString());
            // On Android's file systems renameTo replaces an existing jobs.json in one step; if it
            // fails, the tmp file keeps the new data and the caller gets an IOException.
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("rename failed: " + tmp);
            }
        }
    }
}
