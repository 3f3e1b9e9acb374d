/*
 * serve builds a folder of HLS fixtures before each test, starts MediaServer on it and boots the
 * app with the engine attached; stop shuts the server down afterwards. jobAfter adds a job, hands
 * it a playlist link and polls the engine until the job is done or failed, returning the job's map
 * as JSON. The tests then check the saved MediaStore row and its MP4 tracks, the cooling list for
 * a throttled host, and the error codes for segments without media and for a playlist with an init
 * map.
 */
package com.garvonex.usu;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.media3.common.C;

import com.garvonex.usu.start.DartPlayer;
import com.garvonex.usu.testserver.MediaServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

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
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.DownloadTask;
import unnamed.TrackState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A job with a link downloads from the test media server: an AES-128 stream of the pack fixture's two
 * segments, one of which answers 503 once, is packed into one MP4 and saved through MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Served as k.key and used by encrypt, so the downloader's decryption has to reproduce the
     * fixture segments exactly.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    /**
     * The IV used for every encrypted file; the playlist's IV attribute is written to match it.
     */
    private static final byte[] IV = new byte[16];
    private Path folder;
    private String base;
    private DartPlayer dart;

    @Before
    public void serve() throws Exception {
        folder = Files.createTempDirectory("media");
        // The key line sits in the header and covers every segment listed after it; z.m3u8 reuses
        // this header by cutting at the first EXTINF.
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\",IV=0x"
                + "00000000000000000000000000000000\n");
        for (int i = 0; i < 2; i++) {
            try (InputStream in = getClass().getResourceAsStream("/pack/seg" + i + ".ts")) {
                encrypt(in.readAllBytes(), "s" + i + ".ts");
            }
            list.append("#EXTINF:1.5,\ns").append(i).append(".ts\n");
        }
        // TS that holds no media: null packets only.
        byte[] nulls = new byte[188 * 20];
        for (int at = 0; at < nulls.length; at += 188) {
            nulls[at] = 0x47;
            nulls[at + 1] = 0x1f;
            nulls[at + 2] = (byte) 0xff;
            nulls[at + 3] = 0x10;
        }
        encrypt(nulls, "z.ts");
        Files.write(folder.resolve("k.key"), KEY);
        Files.writeString(folder.resolve("v.m3u8"), list + "#EXT-X-ENDLIST\n");
        // Keeps the key header but lists only the encrypted null-packet segment.
        Files.writeString(folder.resolve("z.m3u8"), list.substring(0, list.indexOf("#EXTINF")) + "#EXTINF:1.5,\nz.ts\n");
        // Declares an EXT-X-MAP init section, which the engine refuses as unsupported.
        Files.writeString(folder.resolve("map.m3u8"), "#EXTM3U\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:1.5,\ns0.ts\n");
        // One variant pointing to v.m3u8, so the first test also goes through the master playlist.
        Files.writeString(folder.resolve("master.m3u8"), "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000\nv.m3u8\n");
        // s1.ts is answered with 503 once, so the download must retry that segment to finish.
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

    private void encrypt(byte[] plain, String name) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // PKCS5 padding lets any length be encrypted: 3760 bytes of null packets gain one full
        // block and become 3776.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        Files.write(folder.resolve(name), cipher.doFinal(plain));
    }

    private JSONObject jobAfter(String page, String playlist) throws Exception {
        dart.run("{\"call\": \"usu/engine\", \"method\": \"add\", \"args\": {\"pageUrl\": \"" + page + "\"}}");
        dart.run("{\"call\": \"usu/engine\", \"method\": \"found\", \"args\": {\"id\": \"" + page + "\", \"link\": "
                + "{\"host\": \"javclan\", \"myPlaylist\": \"" + base + playlist + "\"}}}");
        // Polls every 100 ms for up to 30 s; any state other than failed or done keeps waiting,
        // and a timeout fails with the job's last map.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            DownloadTask task = AppContainer.instance.connection.findJob(page);
            if (task.state.equals("failed") || task.state.equals("done")) {
                return new JSONObject(task.toMap());
            }
            dart.settle(100);
        }
        throw new AssertionError("no end: " + AppContainer.instance.connection.findJob(page).toMap());
    }

    @Test
    public void theStreamIsSavedAsOneMp4UnderMovies() throws Exception {
        JSONObject job = jobAfter("https://example.org/p/1", "master.m3u8");
        assertEquals(job.toString(), "done", job.getString("state"));
        // Both counts at 2 show that the 503 on s1.ts was retried rather than skipped.
        assertEquals(2, job.getInt("segDone"));
        assertEquals(2, job.getInt("segTotal"));
        assertEquals("1.mp4", job.getString("file"));
        Uri uri = Uri.parse(job.getString("savedUri"));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(uri, new String[]{"relative_path", "is_pending", "_size"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // No subfolder is set for these jobs, so the row sits directly under Movies/, and its
            // size must match the size the job reports.
            assertEquals("Movies/", row.getString(0));
            assertEquals(0, row.getInt(1));
            assertEquals(job.getLong("size"), row.getLong(2));
        }
        // Copies the saved bytes to a temp file so PackTest.readMp4 can fill the map of tracks
        // keyed by track type.
        File mp4 = File.createTempFile("saved", ".mp4");
        try (InputStream in = resolver.openInputStream(uri)) {
            Files.write(mp4.toPath(), in.readAllBytes());
        }
        LinkedHashMap<Integer, TrackState> tracks = new LinkedHashMap<>();
        PackTest.readMp4(mp4, tracks);
        assertEquals("video/avc", tracks.get(C.TRACK_TYPE_VIDEO).format.sampleMimeType);
        assertEquals("audio/mp4a-latm", tracks.get(C.TRACK_TYPE_AUDIO).format.sampleMimeType);
        // Exactly one video and one audio track: the two segments' samples went into the same two
        // tracks.
        assertEquals(2, tracks.size());
        // The segments went with the job's folder.
        assertFalse(AppContainer.instance.connection.fileStore.taskDir(job.getString("id")).exists());
    }

    @Test
    public void aHostThatThrottlesAgainWhileBlockedIsListedAsCoolingAndWaitedOn() throws Exception {
        // Rewritten after serve so every segment request matching /s* is answered 429.
        Files.writeString(folder.resolve("faults.txt"), "/s* 429\n");
        String page = "https://example.org/p/cool";
        dart.run("{\"call\": \"usu/engine\", \"method\": \"add\", \"args\": {\"pageUrl\": \"" + page + "\"}}");
        dart.run("{\"call\": \"usu/engine\", \"method\": \"found\", \"args\": {\"id\": \"" + page + "\", \"link\": "
                + "{\"host\": \"javclan\", \"myPlaylist\": \"" + base + "v.m3u8\"}}}");
        // Strips the scheme and the trailing slash, leaving host and port, which is how the
        // cooling list names the host.
        String host = base.substring("https://".length(), base.length() - 1);
        String reply = "";
        // Asks for the cooling list every 500 ms until the last output line names the host or 30 s
        // pass.
        for (long end = System.currentTimeMillis() + 30000; !reply.contains(host) && System.currentTimeMillis() < end; ) {
            dart.settle(500);
            dart.run("{\"call\": \"usu/engine\", \"method\": \"cooling\", \"args\": {}}");
            reply = dart.out.get(dart.out.size() - 1);
        }
        assertTrue(reply, reply.startsWith("reply usu/engine cooling: success [{\"host\":\"" + host + "\",\"until\":"));
        // The segment requests wait out the pause: the job goes on running.
        dart.settle(1000);
        assertEquals("running", AppContainer.instance.connection.findJob(page).state);
    }

    @Test
    public void segmentsWithoutMediaFailWithEmptyPack() throws Exception {
        // The only segment holds null packets, so packing finds no media; the job fails with
        // empty_pack and inserts no video row.
        JSONObject job = jobAfter("https://example.org/p/3", "z.m3u8");
        assertEquals("failed", job.getString("state"));
        assertEquals("empty_pack", job.getString("errorCode"));
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.getContentUri("external_primary"), null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void aFragmentedPlaylistIsRefused() throws Exception {
        // The EXT-X-MAP line makes the playlist fragmented, so the job fails with unsupported.
        JSONObject job = jobAfter("https://example.org/p/2", "map.m3u8");
        assertEquals("failed", job.getString("state"));
        assertEquals("unsupported", job.getString("errorCode"));
    }
}
