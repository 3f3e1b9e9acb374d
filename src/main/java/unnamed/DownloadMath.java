package unnamed;

/**
 * Number helpers of the download engine.
 */
public final class DownloadMath {
    private DownloadMath() {
    }

    /**
     * The notification id of a job: stable for its id, and never one of the fixed ids below 10000
     * (1002 waiting for Wi-Fi, 1003 stalled).
     */
    public static int notificationId(String jobId) {
        return 10000 + Math.floorMod(jobId.hashCode(), 1000000000);
    }
}
