/*
 * Exercises the background host's receivers, notification channels, lifecycle tracking, memory
 * callback and engine worker while no download runs. boot() sets the network to wifi and attaches,
 * then keeps AppContainer.instance, whose connection, notifier and background members the tests
 * inspect directly. Broadcasts go through the player as intents aimed at a receiver class under
 * the host package. A broadcast counts as done once the player prints its finished line.
 */
package com.garvonex.usu;

import android.app.NotificationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garvonex.usu.start.DartPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.KeepAlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The background host's parts that need no download: receivers, channels, lifecycle, memory, workers. */
@RunWith(RobolectricTestRunner.class)
public class HostPartsTest {
    private static final String PAGE = "https://example.org/watch/1";
    private static final String HOST = "com.garvonex.usu.engine.host.";
    private DartPlayer dart;
    private AppContainer app;

    @Before
    public void boot() throws Exception {
        dart = new DartPlayer(false);
        dart.boot();
        dart.run("{\"network\": \"wifi\"}");
        dart.run("{\"call\": \"usu/engine\", \"method\": \"attach\"}");
        app = AppContainer.instance;
    }

    /**
     * The id extra is left out entirely when id is null, as the settle broadcast needs none.
     */
    private void broadcast(String receiver, String action, String id) throws Exception {
        dart.run("{\"intent\": \"broadcast\", \"component\": \"" + HOST + receiver + "\", \"action\": \"" + action + "\""
                + (id == null ? "" : ", \"extras\": {\"id\": \"" + id + "\"}") + "}");
    }

    /**
     * Searches a copy of the output, so lines appended meanwhile don't disturb the search.
     */
    private boolean finished(String action) {
        return new ArrayList<>(dart.out).contains("broadcast finished " + action);
    }

    @Test
    public void cancelFromTheNotificationCancelsTheJob() throws Exception {
        dart.run("{\"call\": \"usu/engine\", \"method\": \"add\", \"args\": {\"pageUrl\": \"" + PAGE + "\"}}");
        // The job id passed as the extra is the page URL, the same id the engine gave the job when
        // it was added.
        broadcast("NotificationActionReceiver", "com.garvonex.usu.engine.CANCEL", PAGE);
        dart.settle(300);
        assertTrue(finished("com.garvonex.usu.engine.CANCEL"));
        assertEquals("canceled", app.connection.findJob(PAGE).state);
    }

    @Test
    public void theSettleBroadcastStaysOpenWhileWorkIsHeld() throws Exception {
        // Holding the KeepAlive keeps the settle broadcast pending; it finishes only after the
        // release and another settle.
        KeepAlive guard = KeepAlive.acquire(RuntimeEnvironment.getApplication());
        broadcast("SettleReceiver", "settle", null);
        dart.settle(200);
        assertFalse(finished("settle"));
        guard.release();
        dart.settle(200);
        assertTrue(finished("settle"));
    }

    @Test
    public void theChannelsExistAndTheNoticesSpeakTheConfiguredLanguage() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // All four channels must exist right after boot, before any notice is posted.
        for (String channel : new String[]{"usu.progress", "usu.done", "usu.failed", "usu.update"}) {
            assertNotNull(channel, manager.getNotificationChannel(channel));
        }
        dart.run("{\"call\": \"usu/engine\", \"method\": \"configure\", \"args\": {\"lang\": \"ja\"}}");
        // After configure sets ja, the waiting notice with id 1002 is expected in Japanese, its
        // action label included.
        app.notifier.showWaiting(2, "wifi");
        dart.settle(100);
        assertTrue(dart.out.toString(), new ArrayList<>(dart.out).contains(
                "notification 1002 待機 · Wi‑Fi を待っています | Wi‑Fi につながると続きからダウンロードします。 [モバイルデータで続ける]"));
    }

    @Test
    public void leavingTheAppIsReportedAsAway() throws Exception {
        // The tracker joins with the engine, after the first activity's creation: its stop is
        // reported, its destruction is not counted.
        dart.run("{\"restart\": true}");
        // A restart recreates the activity; its stop is taken as the app going away, which shows
        // in appState and in a bg mark.
        assertEquals("away", app.connection.appState);
        assertTrue(app.connection.marks.containsKey("bg"));
    }

    @Test
    public void aMemoryTrimIsTraced() throws Exception {
        // The callback leaves a low_mem step in the connection's trace.
        RuntimeEnvironment.getApplication().onTrimMemory(80);
        assertTrue(new ArrayList<>(app.connection.trace).toString().contains("\"step\":\"low_mem\""));
    }

    @Test
    public void theEngineWorkRunsUntilTheEngineIsIdle() throws Exception {
        app.background.enqueueEngineWork();
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Polls for up to 10 s, settling 100 ms each round, until the unique work finishes; if the
        // deadline passes first, the state assertion below fails instead.
        long end = System.currentTimeMillis() + 10000;
        List<WorkInfo> infos;
        do {
            dart.settle(100);
            infos = work.getWorkInfosForUniqueWork("usu-engine").get();
        } while (!infos.get(0).getState().isFinished() && System.currentTimeMillis() < end);
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
    }
}
