/*
 * Runs the engine with no screen against a local media server whose two segments are slowed, so
 * jobs are still running when each test acts. serve() writes the segments and a playlist into a
 * temp folder and starts the server. start() sets the network and attaches, then for each page
 * adds a job and reports the link it found. The tests then change the network, run or stop the
 * transfer job, restart the process or send broadcasts. state(), notification() and traced() read
 * the outcome back from the stored job, the active notifications and the engine's trace.
 */
package com.garvonex.usu;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.garvonex.usu.start.DartPlayer;
import com.garvonex.usu.start.ShadowTransferJob;
import com.garvonex.usu.testserver.MediaServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppContainer;
import unnamed.DownloadTask;
import unnamed.JobScheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The engine outside the screen, with jobs that download slowly from the test media server: the
 * transfer job, the network policy, and the recovery after a reboot or a crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTransferJob.class)
public class HostTest {
    private static final String A = "https://example.org/a";
    private static final String B = "https://example.org/b";
    private static final String HOST = "com.garvonex.usu.engine.host.";
    private Path folder;
    private String base;
    private DartPlayer dart;

    @Before
    public void serve() throws Exception {
        folder = Files.createTempDirectory("media");
        // Two segments of 1.5 s each follow a 2 s target duration, and ENDLIST marks the playlist
        // as complete.
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < 2; i++) {
            // The segments come from the test resources seg0 and seg1 and are served as s0.ts and
            // s1.ts.
            try (InputStream in = getClass().getResourceAsStream("/pack/seg" + i + ".ts")) {
                Files.write(folder.resolve("s" + i + ".ts"), in.readAllBytes());
            }
            list.append("#EXTINF:1.5,\ns").append(i).append(".ts\n");
        }
        Files.writeString(folder.resolve("v.m3u8"), list + "#EXT-X-ENDLIST\n");
        // About 6 s a segment: the jobs run through each test.
        Files.writeString(folder.resolve("faults.txt"), "/s* slow 2000\n");
        // The server reports the port it bound, and the base URL for the playlist link is built
        // from it.
        base = "https://127.0.0.1:" + MediaServer.start(folder, 0) + "/";
        dart = new DartPlayer(false);
        dart.boot();
    }

    @After
    public void stop() {
        MediaServer.stop();
    }

    private void start(String network, String... pages) throws Exception {
        dart.run("{\"network\": \"" + network + "\"}");
        dart.run("{\"call\": \"usu/engine\", \"method\": \"attach\"}");
        for (String page : pages) {
            // The page URL serves as the job id for found, which hands the job a link to the test
            // playlist.
            dart.run("{\"call\": \"usu/engine\", \"method\": \"add\", \"args\": {\"pageUrl\": \"" + page + "\"}}");
            dart.run("{\"call\": \"usu/engine\", \"method\": \"found\", \"args\": {\"id\": \"" + page + "\", \"link\": "
                    + "{\"host\": \"javclan\", \"myPlaylist\": \"" + base + "v.m3u8\"}}}");
        }
        // Settles so that the jobs are running before the test acts.
        dart.settle(500);
    }

    private DownloadTask job(String page) {
        return AppContainer.instance.connection.findJob(page);
    }

    private String state(String page) {
        DownloadTask task = job(page);
        // Joins the state with pausedBy when the job is paused and with waitFor otherwise, giving
        // for example running/ when nothing is awaited or paused/network after a lost network.
        return task.state + "/" + (task.state.equals("paused") ? task.pausedBy : task.waitFor);
    }

    private boolean printed(String prefix) {
        for (String line : new ArrayList<>(dart.out)) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text line of the active notification with that id, or null when none is posted.
     */
    private String notification(int id) {
        for (android.service.notification.StatusBarNotification n : RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (n.getId() == id) {
                return String.valueOf(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        return null;
    }

    /** The engine's trace lines of the step. */
    private long traced(String step) {
        // Streams the trace list while holding its lock, so the list isn't read in the middle of
        // an append.
        synchronized (AppContainer.instance.connection.trace) {
            return AppContainer.instance.connection.trace.stream().filter(line -> line.contains("\"step\":\"" + step + "\"")).count();
        }
    }

    @Test
    public void theTransferJobHostsTheDownloadsAsksForATurnOnEachNewNetworkUntilTheSystemStopsIt() throws Exception {
        start("wifi", A, B);
        JobInfo pending = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(JobScheduling.HOST_JOB_ID);
        // The pending host job is scheduled as user-initiated.
        assertTrue(pending.isUserInitiated());
        dart.run("{\"job\": \"" + HOST + "UidtService\", \"id\": " + JobScheduling.HOST_JOB_ID + "}");
        dart.settle(300);
        // The job's notification 1001 reports both jobs downloading, and one turn is traced for
        // the first network.
        assertTrue(dart.out.toString(), printed("job " + JobScheduling.HOST_JOB_ID + " notification 1001 2 downloading"));
        assertEquals(1, traced("turn"));
        // The run's network changes; the engine settles before the stop.
        dart.run("{\"network\": \"mobile\"}");
        dart.settle(1000);
        // The switch to mobile data adds exactly one more turn.
        assertEquals(2, traced("turn"));
        dart.run("{\"job\": \"" + HOST + "UidtService\", \"id\": " + JobScheduling.HOST_JOB_ID + ", \"stop\": \"user\"}");
        dart.settle(300);
        // A user stop asks not to be rescheduled, sends the settle broadcast and pauses every job
        // with os_stop.
        assertTrue(printed("job " + JobScheduling.HOST_JOB_ID + " stop: reschedule false"));
        assertTrue(printed("broadcast sent " + HOST + "SettleReceiver"));
        assertEquals("paused/os_stop", state(A));
        assertEquals("paused/os_stop", state(B));
    }

    @Test
    public void wifiOnlyWaitsOnMobileDataUntilTheUserLetsItAndALostNetworkPauses() throws Exception {
        start("mobile", A);
        // Switching to wifi-only while on mobile data moves the job to waiting/wifi and posts the
        // 1002 notice.
        dart.run("{\"call\": \"usu/engine\", \"method\": \"setNetwork\", \"args\": {\"mode\": \"wifi\"}}");
        dart.settle(500);
        assertEquals("waiting/wifi", state(A));
        assertTrue(printed("notification 1002 Waiting · for Wi‑Fi | Continues when you’re on Wi‑Fi. [Use mobile data]"));
        // The notice's action lets the job run on mobile data, and the notice is then cleared.
        dart.run("{\"intent\": \"broadcast\", \"component\": \"" + HOST + "NotificationActionReceiver\", \"action\": \"com.garvonex.usu.engine.ONCE_ON_MOBILE\"}");
        dart.settle(500);
        assertEquals("running/", state(A));
        assertNull(notification(1002));
        // Losing the network pauses the job with reason network and reuses notice 1002 with
        // different text; regaining wifi resumes the job and clears the notice.
        dart.run("{\"network\": \"none\"}");
        dart.settle(500);
        assertEquals("paused/network", state(A));
        assertEquals("Continues when you’re back online.", notification(1002));
        dart.run("{\"network\": \"wifi\"}");
        dart.settle(1000);
        assertEquals("running/", state(A));
        assertNull(notification(1002));
    }

    @Test
    public void aJobPausedByALostNetworkStopsItsTransferAndTheRegainRunsItOnceToTheEnd() throws Exception {
        start("wifi", A);
        dart.run("{\"network\": \"none\"}");
        dart.settle(500);
        assertEquals("paused/network", state(A));
        // The partial byte count taken at the pause must be unchanged 1.5 s later, which shows the
        // paused transfer stopped.
        long partial = job(A).partial;
        dart.settle(1500);
        assertEquals("no bytes come in while paused", partial, job(A).partial);
        // Clearing the faults lets the segments arrive at full speed, so the job can finish within
        // the 30 s poll.
        Files.writeString(folder.resolve("faults.txt"), "");
        dart.run("{\"network\": \"wifi\"}");
        for (long end = System.currentTimeMillis() + 30000; !job(A).isTerminal() && System.currentTimeMillis() < end; ) {
            dart.settle(100);
        }
        assertEquals("done/", state(A));
        // segDone equals the segTotal of 2, so each segment was counted once after the resume.
        assertEquals(2, job(A).segDone);
        assertEquals(2, job(A).segTotal);
    }

    @Test
    public void afterARebootTheBootBroadcastResumesWhatTheRebootPaused() throws Exception {
        start("wifi", A);
        // A reboot restart pauses the running job with reason restart and posts notice 1003.
        dart.run("{\"restart\": \"reboot\"}");
        dart.settle(500);
        assertEquals("paused/restart", state(A));
        assertEquals("Paused after a restart. It picks up where it left off.", notification(1003));
        // The boot-completed broadcast resumes the job and clears notice 1003.
        dart.run("{\"intent\": \"broadcast\", \"component\": \"" + HOST + "SystemEventReceiver\", \"action\": \"android.intent.action.BOOT_COMPLETED\"}");
        dart.settle(500);
        assertTrue(printed("broadcast finished android.intent.action.BOOT_COMPLETED"));
        assertEquals("running/", state(A));
        assertNull(notification(1003));
    }

    @Test
    public void aJobCutOffTwiceByTheProcessEndingIsPausedWithTheStalledNotice() throws Exception {
        start("wifi", A);
        // The first exit requeues the running job; the second counts as a crash.
        dart.run("{\"restart\": true}");
        dart.settle(500);
        // After the first exit the job is back to running.
        assertEquals("running/", state(A));
        dart.run("{\"restart\": true}");
        dart.settle(500);
        // The second exit pauses the job as crash and puts the error text in notice 1003.
        assertEquals("paused/crash", state(A));
        assertEquals("Paused after an error.", notification(1003));
    }
}
