/*
 * Sorts jobs as a queue: a larger first mark sorts earlier, and equal marks fall back to addedAt,
 * older first. Marks 7 and 3 put the 7 job ahead. Anything but a DownloadTask fails the cast.
 */
package unnamed;

import java.util.Comparator;

/**
 * The queue order of jobs: jobs marked "first" lead, the latest mark first, then the rest in the
 * order they were added. Kind 9 orders waiting jobs for the progress notice, kind 5 paused jobs
 * for auto resume; both follow the queue so slots and positions match what the user sees.
 */
public final class TaskComparator implements Comparator<Object> {
    public final int kind;

    public TaskComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        DownloadTask x = (DownloadTask) a;
        DownloadTask y = (DownloadTask) b;
        if (x.first != y.first) {
            return Long.compare(y.first, x.first);
        }
        return Long.compare(x.addedAt, y.addedAt);
    }
}
