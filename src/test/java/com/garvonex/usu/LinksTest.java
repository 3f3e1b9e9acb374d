/*
 * Builds a two-segment HLS playlist from test resources in a temp folder and serves it over HTTPS
 * with a fault rule. Stream-API and backend servers share a links.txt table. A DartPlayer is
 * booted, put on wifi and configured to use those servers. Tests add jobs through usu/engine
 * calls, poll list until each job is done or failed, and poll the backend's log of received
 * requests for the bodies they expect.
 */
package com.garvonex.usu;

import com.garvonex.usu.start.DartPlayer;
import com.garvonex.usu.testserver.BackendServer;
import com.garvonex.usu.testserver.MediaServer;
import com.garvonex.usu.testserver.StreamApiServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Links as the app gets them, against the media server and the stream-API and backend stand-ins:
 * a vidara link resolves and downloads, an unknown media id is deleted, a playlist that answers 410
 * gets a new link (the backend's refind, then the Dart side's), and the backend hears of it all.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private DartPlayer dart;
    private String media;

    @Before
    public void serve() throws Exception {
        Path folder = Files.createTempDirectory("links");
        // Each segment gets a 1.5 s EXTINF entry under a 2 s target duration, named s0.ts and
        // s1.ts.
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n");
        for (int i = 0; i < 2; i++) {
            try (InputStream in = getClass().getResourceAsStream("/pack/seg" + i + ".ts")) {
                Files.write(folder.resolve("s" + i + ".ts"), in.readAllBytes());
            }
            list.append("#EXTINF:1.5,\ns").append(i).append(".ts\n");
        }
        Files.writeString(folder.resolve("v.m3u8"), list + "#EXT-X-ENDLIST\n");
        // Requests for paths under /gone/ answer 410, which sends the gone test's playlist down
        // the refind path.
        Files.writeString(folder.resolve("faults.txt"), "/gone/* 410\n");
        // Port 0 takes a free port; start returns the port it bound.
        media = "https://127.0.0.1:" + MediaServer.start(folder, 0) + "/";
        Path links = folder.resolve("links.txt");
        // One line maps the page p.test/gone to the served playlist, and the other maps media id
        // Vid12345 to it. Ids not listed, such as Unknown99, are what make a job end as deleted.
        Files.writeString(links, "page https://p.test/gone javclan " + media + "v.m3u8\nstream Vid12345 " + media + "v.m3u8\n");
        int stream = StreamApiServer.start(links, folder, 0);
        int backend = BackendServer.start(links, 0);
        dart = new DartPlayer(false);
        dart.boot();
        dart.network("wifi");
        // Both stream hosts reach the same server under two names, so the resolver has two hosts
        // to try.
        call("configure", "{\"server\": {\"base\": \"http://127.0.0.1:" + backend + "\", \"installId\": \"install-1\"},"
                + " \"stream\": {\"hosts\": [\"127.0.0.1:" + stream + "\", \"localhost:" + stream + "\"]}}");
    }

    @After
    public void stop() {
        BackendServer.stop();
        StreamApiServer.stop();
        MediaServer.stop();
    }

    /**
     * Answers the reply to this method among the lines the step printed, without its prefix, such
     * as "success {...}". It throws if no reply was printed.
     */
    private String call(String method, String args) throws Exception {
        int before = dart.out.size();
        dart.run("{\"call\": \"usu/engine\", \"method\": \"" + method + "\", \"args\": " + args + "}");
        for (String line : new ArrayList<>(dart.out.subList(before, dart.out.size()))) {
            if (line.startsWith("reply usu/engine " + method + ": ")) {
                return line.substring(("reply usu/engine " + method + ": ").length());
            }
        }
        throw new AssertionError("no reply to " + method);
    }

    /** Adds the page's job and reports its link as found. */
    private void job(String page, String attempt, String link) throws Exception {
        call("add", "{\"pageUrl\": \"" + page + "\", \"title\": \"T\", \"attempt\": \"" + attempt + "\"}");
        // The job is addressed by its page URL. The grant "g-" + attempt is what the backend and
        // the refind are later checked for.
        call("found", "{\"id\": \"" + page + "\", \"link\": " + link + ", \"grant\": \"g-" + attempt + "\"}");
    }

    /** The job's state once it is done or failed (within 30 s), with its error code. */
    private String settled(String page) throws Exception {
        // Lists the jobs every 200 ms for up to 30 s. A finished job gives "done " with an empty
        // error code.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            JSONArray jobs = new JSONObject(call("list", "{}").substring("success ".length())).getJSONArray("jobs");
            for (int i = 0; i < jobs.length(); i++) {
                JSONObject job = jobs.getJSONObject(i);
                if (job.getString("pageUrl").equals(page) && (job.getString("state").equals("done") || job.getString("state").equals("failed"))) {
                    return job.getString("state") + " " + job.getString("errorCode");
                }
            }
            dart.settle(200);
        }
        throw new AssertionError(page + " did not settle");
    }

    /** Whether the backend got a request on path whose body holds every part, within 15 s. */
    private boolean received(String path, String... parts) {
        // The do-while looks at least once. The space after path stops "/api/v1/links" from also
        // matching "/api/v1/links/done".
        long end = System.currentTimeMillis() + 15_000;
        do {
            for (String line : BackendServer.received()) {
                boolean all = line.startsWith("POST " + path + " ");
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            dart.settle(200);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void aVidaraLinkResolvesAndTheBackendHearsOfIt() throws Exception {
        // Vid12345 is listed, so this job resolves and downloads.
        job("https://p.test/vid", "att-vid-0001", "{\"host\": \"vidara\", \"mediaId\": \"Vid12345\"}");
        assertEquals("done ", settled("https://p.test/vid"));
        // Unknown99 is not listed, so this job fails as deleted.
        job("https://p.test/unknown", "att-unk-0001", "{\"host\": \"vidara\", \"mediaId\": \"Unknown99\"}");
        assertEquals("failed deleted", settled("https://p.test/unknown"));
        assertTrue(received("/api/v1/event", "\"event\":\"download_done\"", "\"attempt\":\"att-vid-0001\"", "\"seg_total\":2"));
        assertTrue(received("/api/v1/links/done", "\"grant\":\"g-att-vid-0001\"", "\"install_id\":\"install-1\""));
        assertTrue(received("/api/v1/trace", "\"attempt\":\"att-vid-0001\"", "\"step\":\"done\""));
        assertTrue(received("/api/v1/report", "\"code\":\"deleted\"", "\"attempt\":\"att-unk-0001\""));
    }

    @Test
    public void aGonePlaylistGetsANewLinkFromTheBackendOrTheDartSide() throws Exception {
        String gone = "{\"host\": \"javclan\", \"myPlaylist\": \"" + media + "gone/v.m3u8\"}";
        // No Dart side attached: the backend's refind lists the page's link.
        job("https://p.test/gone", "att-gone-0001", gone);
        assertEquals("done ", settled("https://p.test/gone"));
        // The backend's refind body carries the page URL, with its slashes escaped by the JSON
        // encoding.
        assertTrue(received("/api/v1/links", "\"url\":\"https:\\/\\/p.test\\/gone\"", "\"attempt\":\"att-gone-0001\""));
        // Attached, the Dart side is asked: its link is taken, its error code fails the job.
        call("attach", "{}");
        // Sets what the attached side answers to the next refind request: a playlist that still
        // exists.
        dart.run("{\"answer\": \"usu/engine\", \"method\": \"refind\", \"result\": {\"link\": {\"host\": \"javclan\", \"myPlaylist\": \"" + media + "v.m3u8\"}}}");
        job("https://p.test/dart1", "att-dart-0001", gone);
        assertEquals("done ", settled("https://p.test/dart1"));
        // This time the refind is answered with an error code, which becomes the job's error.
        dart.run("{\"answer\": \"usu/engine\", \"method\": \"refind\", \"error\": \"deleted\"}");
        job("https://p.test/dart2", "att-dart-0002", gone);
        assertEquals("failed deleted", settled("https://p.test/dart2"));
        List<String> asked = new ArrayList<>();
        for (String line : new ArrayList<>(dart.out)) {
            if (line.startsWith("dart <- usu/engine refind ")) {
                asked.add(line);
            }
        }
        // Only the two jobs added after attach reach the attached side. The first job's refind
        // went to the backend instead.
        assertEquals(2, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("\"grant\":\"g-att-dart-0001\""));
    }
}
