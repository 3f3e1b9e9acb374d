/*
 * Exercises the video player, picture-in-picture, the usu/files channel and ShareProvider end to
 * end. Each test boots MainActivity through DartPlayer, sends JSON lines as if they came from
 * Dart, and checks the replies and events printed to dart.out or the plugin state reached through
 * the activity's Flutter engine. Playback runs on its own thread, so await polls the output and
 * lets the app settle instead of asserting right after a call. boot must run before run, await or
 * plugin, since they use the fields it sets; only the expiry test works on ShareProvider without
 * booting.
 */
package com.garvonex.usu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvonex.usu.media.ShareProvider;
import com.garvonex.usu.start.DartPlayer;
import com.garvonex.usu.testserver.MediaServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.PlayerEntry;
import unnamed.VideoPlayerPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The video player, picture-in-picture, the saved-files channel and ShareProvider, through the start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Absolute path of the clip resource, used both as a file source and for size checks; the
     * player tests expect it to report 1000 ms at 64 by 36.
     */
    private static final String CLIP = new File(PlayerTest.class.getResource("/player/clip.mp4").getFile()).getAbsolutePath();

    /**
     * Set by boot and read by every helper, so each test calls boot first.
     */
    private DartPlayer dart;
    private MainActivity activity;

    private void boot() {
        dart = new DartPlayer(false);
        activity = dart.boot();
    }

    private void run(String line) throws Exception {
        dart.run(line);
    }

    /** Lets the app run until a printed line contains every part (ExoPlayer works on its own thread). */
    private String await(String... parts) {
        // Gives up after 30 seconds. Each pass scans a snapshot array of the output, so lines the
        // player thread appends mid-scan do not disturb the loop.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            for (String line : dart.out.toArray(new String[0])) {
                boolean all = true;
                for (String part : parts) {
                    // A line matches only if it contains every part, in any order.
                    all &= line.contains(part);
                }
                if (all) {
                    return line;
                }
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so a timeout ends the loop here instead of settling again.
                fail("no line with " + String.join(" ", parts) + " in " + dart.out);
            }
            // Settling for 20 ms lets the app post new events before the next scan.
            dart.settle(20);
        }
    }

    private VideoPlayerPlugin plugin() {
        // The plugin registered on this activity's engine, exposing its player manager and PiP
        // controller for direct checks.
        return (VideoPlayerPlugin) activity.getFlutterEngine().getPlugins().get(VideoPlayerPlugin.class);
    }

    @Test
    public void aFileLoadsPlaysPausesSeeksAtItsSpeedUntilDisposed() throws Exception {
        boot();
        // Listening before create so the very first event, loading, is captured.
        run("{\"listen\": \"usu/player/events\"}");
        run("{\"call\": \"usu/player\", \"method\": \"create\", \"args\": {\"source\": {\"file\": \"" + CLIP + "\"}, \"speed\": 0.5}}");
        // The first player created after a fresh boot gets player id and texture id 1.
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/player create: success {\"playerId\":1,\"textureId\":1}"));
        assertTrue(dart.out.stream().filter(line -> line.startsWith("event usu/player/events")).findFirst().get().contains("\"state\":\"loading\""));
        // One event line must carry all of these together, showing that the clip loaded and
        // playback started on its own.
        await("\"state\":\"ready\"", "\"durationMs\":1000", "\"playing\":true", "\"width\":64", "\"height\":36");
        // "speed" is the speed; the volume stays full.
        PlayerEntry entry = (PlayerEntry) plugin().playerManager.players.get(1);
        assertEquals(0.5f, entry.player.getPlaybackParameters().speed, 0f);
        assertEquals(1f, entry.player.getVolume(), 0f);

        // Pausing before the seek means the awaited event shows playing false at exactly 600 ms
        // rather than a moving position.
        run("{\"call\": \"usu/player\", \"method\": \"pause\", \"args\": {\"playerId\": 1}}");
        run("{\"call\": \"usu/player\", \"method\": \"seekTo\", \"args\": {\"playerId\": 1, \"ms\": 600}}");
        await("\"playing\":false", "\"positionMs\":600");
        // setSpeed is checked straight after the call, without waiting for an event.
        run("{\"call\": \"usu/player\", \"method\": \"setSpeed\", \"args\": {\"playerId\": 1, \"speed\": 2.0}}");
        assertEquals(2f, entry.player.getPlaybackParameters().speed, 0f);
        run("{\"call\": \"usu/player\", \"method\": \"play\", \"args\": {\"playerId\": 1}}");
        // At speed 2 the remaining 400 ms plays out and the ended state is reported.
        await("\"state\":\"ended\"");
        run("{\"call\": \"usu/player\", \"method\": \"dispose\", \"args\": {\"playerId\": 1}}");
        // After dispose, no line may appear within 500 ms and the manager's map must be empty, so
        // a disposed player sends no late events.
        int seen = dart.out.size();
        dart.settle(500);
        assertEquals(seen, dart.out.size());
        assertTrue(plugin().playerManager.players.isEmpty());
    }

    @Test
    public void aDownloadStillInProgressPlaysThroughTheEngine() throws Exception {
        // Builds a two-segment HLS folder for MediaServer; the playlist gives 1.5 s per segment,
        // which is where the 3000 ms duration comes from.
        Path folder = Files.createTempDirectory("media");
        for (int i = 0; i < 2; i++) {
            try (InputStream in = getClass().getResourceAsStream("/pack/seg" + i + ".ts")) {
                Files.write(folder.resolve("s" + i + ".ts"), in.readAllBytes());
            }
        }
        Files.writeString(folder.resolve("v.m3u8"), "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:1.5,\ns0.ts\n#EXTINF:1.5,\ns1.ts\n#EXT-X-ENDLIST\n");
        // The second segment comes slowly, so the job is still downloading while it plays.
        Files.writeString(folder.resolve("faults.txt"), "/s1.ts slow 2000\n");
        // start returns the port that goes into the base URL.
        String base = "https://127.0.0.1:" + MediaServer.start(folder, 0) + "/";
        try {
            boot();
            // Network state and attach are sent before the job is added, in the same order
            // TransferTest.serve uses.
            run("{\"network\": \"wifi\"}");
            run("{\"call\": \"usu/engine\", \"method\": \"attach\"}");
            run("{\"call\": \"usu/engine\", \"method\": \"add\", \"args\": {\"pageUrl\": \"https://example.org/p\"}}");
            // The found link hands the job its playlist URL, and the download starts from it.
            run("{\"call\": \"usu/engine\", \"method\": \"found\", \"args\": {\"id\": \"https://example.org/p\", \"link\": "
                    + "{\"host\": \"javclan\", \"myPlaylist\": \"" + base + "v.m3u8\"}}}");
            run("{\"listen\": \"usu/player/events\"}");
            // The source names a job rather than a file, so playback reads the engine's download
            // while it is still in progress.
            run("{\"call\": \"usu/player\", \"method\": \"create\", \"args\": {\"source\": {\"jobId\": \"https://example.org/p\"}}}");
            await("\"state\":\"ready\"", "\"durationMs\":3000", "\"playing\":true");
            // Checked after ready: the slow second segment keeps the job running, showing that
            // playback did not wait for the download to finish.
            assertEquals("running", AppContainer.instance.connection.findJob("https://example.org/p").state);
            // A job id the engine does not know gives player 2 an error event with code deleted.
            run("{\"call\": \"usu/player\", \"method\": \"create\", \"args\": {\"source\": {\"jobId\": \"gone\"}}}");
            await("\"playerId\":2", "\"code\":\"deleted\"");
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            MediaServer.stop();
        }
    }

    @Test
    public void aMissingFileIsFileMissingAndBadSourcesAreBadArgs() throws Exception {
        boot();
        run("{\"listen\": \"usu/player/events\"}");
        // A path that does not exist still creates a player; the failure arrives as an error event
        // with code fileMissing, not as an error reply.
        run("{\"call\": \"usu/player\", \"method\": \"create\", \"args\": {\"source\": {\"file\": \"/nowhere/gone.mp4\"}}}");
        await("\"state\":\"error\"", "\"code\":\"fileMissing\"");
        // An empty source object is refused in the reply itself with bad_args.
        run("{\"call\": \"usu/player\", \"method\": \"create\", \"args\": {\"source\": {}}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/player create: error [\"bad_args\",null,null]"));
        // load on an existing player with no source in its args is also bad_args.
        run("{\"call\": \"usu/player\", \"method\": \"load\", \"args\": {\"playerId\": 1}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/player load: error [\"bad_args\",null,null]"));
    }

    @Test
    public void pipButtonsReachThePlayerAndModeChangesReachTheSink() throws Exception {
        boot();
        run("{\"listen\": \"usu/player/events\"}");
        run("{\"listen\": \"usu/pip/events\"}");
        // At 0.25 the 1000 ms clip lasts about 4 s, so it is still playing when the toggle
        // broadcast arrives.
        run("{\"call\": \"usu/player\", \"method\": \"create\", \"args\": {\"source\": {\"file\": \"" + CLIP + "\"}, \"speed\": 0.25}}");
        await("\"playing\":true");
        assertTrue(plugin().pipController.isPlaying);
        // Sends the PiP control broadcast; toggle pauses the running player, and
        // pipController.isPlaying follows it.
        run("{\"intent\": \"broadcast\", \"action\": \"com.garvonex.usu.media.PIP\", \"extras\": {\"action\": \"toggle\"}}");
        await("\"playing\":false");
        assertFalse(plugin().pipController.isPlaying);

        run("{\"call\": \"usu/pip\", \"method\": \"setAutoEnter\", \"args\": {\"enabled\": true}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/pip setAutoEnter: success null"));
        assertTrue(plugin().pipController.autoEnterEnabled);
        // enter replies true for a 4:3 aspect; the mode change itself reaches usu/pip/events only
        // when the pip line reports it.
        run("{\"call\": \"usu/pip\", \"method\": \"enter\", \"args\": {\"aspectW\": 4, \"aspectH\": 3}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/pip enter: success true"));
        run("{\"pip\": true}");
        assertTrue(dart.out.toString(), dart.out.contains("event usu/pip/events {\"active\":true}"));
    }

    @Test
    public void aSavedFileHasInfoIsRenamedAndDeleted() throws Exception {
        boot();
        // Inserts a MediaStore row, writes the clip into it and clears IS_PENDING, so the file
        // looks like a finished save.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/Usu");
        Uri saved = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), row);
        try (OutputStream out = resolver.openOutputStream(saved, "rw")) {
            out.write(Files.readAllBytes(new File(CLIP).toPath()));
        }
        ContentValues published = new ContentValues();
        published.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(saved, published, null, null);
        long size = new File(CLIP).length();

        run("{\"call\": \"usu/files\", \"method\": \"info\", \"args\": {\"uri\": \"" + saved + "\"}}");
        // info replies with presence, ownership, size in bytes, display name and relative folder.
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files info: success {\"presence\":\"present\",\"owned\":true,\"size\":" + size
                + ",\"name\":\"clip.mp4\",\"folder\":\"Movies/Usu\"}"));
        // The old extension is kept, so holiday becomes holiday.mp4.
        run("{\"call\": \"usu/files\", \"method\": \"rename\", \"args\": {\"uri\": \"" + saved + "\", \"name\": \"holiday\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files rename: success {\"ok\":true,\"name\":\"holiday.mp4\"}"));
        // A name containing a slash is refused with ok false, not with an error.
        run("{\"call\": \"usu/files\", \"method\": \"rename\", \"args\": {\"uri\": \"" + saved + "\", \"name\": \"a/b\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files rename: success {\"ok\":false}"));
        // Deleting twice: the second delete reports alreadyGone, and info then reports only
        // presence missing.
        run("{\"call\": \"usu/files\", \"method\": \"delete\", \"args\": {\"uri\": \"" + saved + "\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files delete: success \"fileDeleted\""));
        run("{\"call\": \"usu/files\", \"method\": \"delete\", \"args\": {\"uri\": \"" + saved + "\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files delete: success \"alreadyGone\""));
        run("{\"call\": \"usu/files\", \"method\": \"info\", \"args\": {\"uri\": \"" + saved + "\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files info: success {\"presence\":\"missing\"}"));
    }

    @Test
    public void aFileInAFolderIsRenamedToANameNotTaken() throws Exception {
        boot();
        // Works on a plain file path rather than a content URI, with Clip.mp4 already present in
        // the same folder.
        File folder = Files.createTempDirectory("usu").toFile();
        File source = new File(folder, "a.mp4");
        Files.copy(new File(CLIP).toPath(), source.toPath());
        new File(folder, "Clip.mp4").createNewFile();
        // A plain rename to a taken name is refused and both files stay.
        run("{\"call\": \"usu/files\", \"method\": \"rename\", \"args\": {\"uri\": \"" + source + "\", \"name\": \"Clip.mp4\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files rename: success {\"ok\":false}") && source.exists());
        // renameUnique adds the extension and a counter; clip.mp4 counts as taken because Clip.mp4
        // exists, so the result is clip (1).mp4, returned as a file URI with spaces written as
        // %20.
        run("{\"call\": \"usu/files\", \"method\": \"renameUnique\", \"args\": {\"uri\": \"" + source + "\", \"name\": \"clip\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files renameUnique: success {\"ok\":true,\"name\":\"clip (1).mp4\",\"uri\":\"file://"
                + new File(folder, "clip (1).mp4").getPath().replace(" ", "%20") + "\"}"));
    }

    @Test
    public void aSharedFileIsReadByItsTokenWithNameAndSize() throws Exception {
        boot();
        // share replies opened; the content URI it hands out is then read back by the read line.
        run("{\"call\": \"usu/files\", \"method\": \"share\", \"args\": {\"uri\": \"" + CLIP + "\", \"name\": \"clip.mp4\"}}");
        assertTrue(dart.out.toString(), dart.out.contains("reply usu/files share: success \"opened\""));
        run("{\"read\": \"shared\"}");
        // The share URI carries a token after the authority, so await matches only its prefix.
        String read = await("read content://com.garvonex.usu.share/");
        // Type, name and size come from the share, and the bytes actually read must equal the
        // clip's length too.
        assertTrue(read, read.endsWith(": type=video/mp4 name=clip.mp4 size=" + new File(CLIP).length() + " bytes=" + new File(CLIP).length()));
        // A token that was never issued fails the same way as an expired one.
        run("{\"read\": \"content://com.garvonex.usu.share/madeUp\"}");
        assertTrue(dart.out.toString(), dart.out.contains("read content://com.garvonex.usu.share/madeUp: type=null open failed: FileNotFoundException expired"));
    }

    @Test
    public void expiredSharesFailAndOnlyReadIsServed() throws Exception {
        Uri shared = ShareProvider.shareUriFor(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(CLIP)), "c.mp4", 1L);
        ShareProvider provider = new ShareProvider();
        try {
            // Only read mode is served; rw throws SecurityException.
            provider.openFile(shared, "rw");
            fail("rw opened");
        } catch (SecurityException expected) {
        }
        // Replaces every registry entry with a copy whose last value is 0L, holding the registry's
        // lock. After that, getType returns null and findShare throws with message expired.
        synchronized (unnamed.ShareRegistry.INSTANCE) {
            unnamed.ShareRegistry.entries.replaceAll((token, entry) -> new unnamed.ShareEntry(entry.uri, entry.displayName, entry.size, 0L));
        }
        assertNull(provider.getType(shared));
        try {
            ShareProvider.findShare(shared);
            fail("expired share served");
        } catch (FileNotFoundException expected) {
            assertEquals("expired", expected.getMessage());
        }
    }
}
