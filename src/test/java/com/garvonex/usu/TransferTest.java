package com.garvonex.usu;

import com.garvonex.usu.start.DartPlayer;
import com.garvonex.usu.testserver.MediaServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppContainer;
import unnamed.DownloadTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A job with a link downloads from the test media server: an AES-128 stream of the pack fixture's two
 * segments, one of which answers 503 once.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = new byte[16];
    private Path folder;
    private String base;
    private DartPlayer dart;

    @Before
    public void serve() throws Exception {
        folder = Files.createTempDirectory("media");
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\",IV=0x"
                + "00000000000000000000000000000000\n");
        for (int i = 0; i < 2; i++) {
            try (InputStream in = getClass().getResourceAsStream("/pack/seg" + i + ".ts")) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
                Files.write(folder.resolve("s" + i + ".ts"), cipher.doFinal(in.readAllBytes()));
            }
            list.append("#EXTINF:1.5,\ns").append(i).append(".ts\n");
        }
        Files.write(folder.resolve("k.key"), KEY);
        Files.writeString(folder.resolve("v.m3u8"), list + "#EXT-X-ENDLIST\n");
        Files.writeString(folder.resolve("map.m3u8"), "#EXTM3U\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:1.5,\ns0.ts\n");
        Files.writeString(folder.resolve("master.m3u8"), "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000\nv.m3u8\n");
        Files.writeString(folder.resolve("faults.txt"), "/s1.ts 503-once\n");
        base = "https://127.0.0.1:" + MediaServer.start(folder, 0) + "/";
        dart = new DartPlayer(false);
        dart.boot();
        dart.run("{\"network\": \"wifi\"}");
        dart.run("{\"call\": \"usu/engine\", \"method\": \"attach\"}");
    }

    @After
    public void stop() {
        MediaServer.stop();
    }

    private JSONObject jobAfter(String page, String playlist) throws Exception {
        dart.run("{\"call\": \"usu/engine\", \"method\": \"add\", \"args\": {\"pageUrl\": \"" + page + "\"}}");
        dart.run("{\"call\": \"usu/engine\", \"method\": \"found\", \"args\": {\"id\": \"" + page + "\", \"link\": "
                + "{\"host\": \"javclan\", \"myPlaylist\": \"" + base + playlist + "\"}}}");
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            DownloadTask task = AppContainer.instance.connection.findJob(page);
            if (task.state.equals("failed") || task.phase.equals("pack")) {
                return new JSONObject(task.toMap());
            }
            dart.settle(100);
        }
        throw new AssertionError("no end: " + AppContainer.instance.connection.findJob(page).toMap());
    }

    @Test
    public void segmentsAreFetchedDecryptedAndKept() throws Exception {
        JSONObject job = jobAfter("https://example.org/p/1", "master.m3u8");
        assertEquals(2, job.getInt("segDone"));
        assertEquals(2, job.getInt("segTotal"));
        File dir = AppContainer.instance.connection.fileStore.taskDir(job.getString("id"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".ts"));
        assertEquals(2, files.length);
        for (File file : files) {
            assertEquals(0x47, Files.readAllBytes(file.toPath())[0]);
        }
        assertTrue(job.getLong("bytesDone") > 0);
    }

    @Test
    public void aFragmentedPlaylistIsRefused() throws Exception {
        JSONObject job = jobAfter("https://example.org/p/2", "map.m3u8");
        assertEquals("failed", job.getString("state"));
        assertEquals("unsupported", job.getString("errorCode"));
    }
}
