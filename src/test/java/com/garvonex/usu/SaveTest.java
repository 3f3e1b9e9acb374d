/*
 * Checks that MediaFileStore saves into MediaStore collections. openForWrite gives an output to
 * write into; publish returns the uri, name, size and MIME type of the saved file, and abort or a
 * failed open leave no row behind. register installs the media provider before each test so that
 * resolver calls reach it. Each test then reads the rows back through the resolver to see the
 * folder, pending flag and size that were stored.
 */
package com.garvonex.usu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvonex.usu.engine.save.SaveError;
import com.garvonex.usu.start.DartPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadResult;
import unnamed.MediaFileStore;
import unnamed.OpenedOutput;
import unnamed.SaveOptions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** MediaStore saves through MediaFileStore, on the provider stand-in the start registers. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * Order matters: the tests read by index, 0 for relative_path, 1 for is_pending and 4 for
     * _size.
     */
    private static final String[] ROW = {"relative_path", "is_pending", "_display_name", "mime_type", "_size"};
    private Context context;
    private ContentResolver resolver;

    @Before
    public void register() {
        DartPlayer.registerMediaStore();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    private DownloadResult save(String kind, String name, byte[] bytes) throws Exception {
        // The volume and the Usu/clips subfolder are fixed; kind picks the collection and the top
        // folder.
        OpenedOutput out = new MediaFileStore(context, new SaveOptions(kind, "external_primary", "Usu/clips")).openForWrite(name);
        out.getStream().write(bytes);
        return out.publish();
    }

    @Test
    public void moviesArePublishedUnderMovies() throws Exception {
        byte[] bytes = "not really an mp4".getBytes(StandardCharsets.UTF_8);
        DownloadResult done = save("movies", "a.mp4", bytes);
        assertTrue(done.uri, done.uri.startsWith(MediaStore.Video.Media.getContentUri("external_primary") + "/"));
        assertEquals(bytes.length, done.fileSize);
        assertEquals("a.mp4", done.fileName);
        assertEquals("video/mp4", done.mimeType);
        try (Cursor row = resolver.query(Uri.parse(done.uri), ROW, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The top folder from the kind comes first, then the subfolder with a trailing slash;
            // is_pending 0 shows the row was published.
            assertEquals("Movies/Usu/clips/", row.getString(0));
            assertEquals(0, row.getInt(1));
            assertEquals(bytes.length, row.getLong(4));
        }
        try (InputStream in = resolver.openInputStream(Uri.parse(done.uri))) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The same name again is kept apart, as MediaStore does.
        assertEquals("a (1).mp4", save("movies", "a.mp4", bytes).fileName);
    }

    @Test
    public void downloadsGoUnderDownload() throws Exception {
        DownloadResult done = save("downloads", "b.mp4", new byte[]{1, 2, 3});
        assertTrue(done.uri, done.uri.startsWith(MediaStore.Downloads.getContentUri("external_primary") + "/"));
        try (Cursor row = resolver.query(Uri.parse(done.uri), ROW, null, null, null)) {
            assertTrue(row.moveToFirst());
            // downloads maps to the Downloads collection and the Download folder.
            assertEquals("Download/Usu/clips/", row.getString(0));
            assertEquals(0, row.getInt(1));
        }
    }

    @Test
    public void failuresLeaveNoRow() throws Exception {
        OpenedOutput out = new MediaFileStore(context, new SaveOptions("movies", "external_primary", "x")).openForWrite("c.mp4");
        out.getStream().write(new byte[]{1});
        // abort after a write must remove both the row and the partly written file; both are
        // checked at the end.
        out.abort();
        // A file where the folder should be: the row is inserted, its file cannot open.
        File blocker = new File(context.getFilesDir(), "media/external_primary/Movies/blocked");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        try {
            // The provider keeps files under filesDir/media/<volume>/<folder>, so a plain file
            // named blocked stops that folder from being made.
            new MediaFileStore(context, new SaveOptions("movies", "external_primary", "blocked")).openForWrite("d.mp4");
            fail("opened under a file");
        } catch (Exception e) {
            // openForWrite throws SaveError without declaring it.
            assertTrue(String.valueOf(e), e instanceof SaveError && e.getMessage().equals("open"));
        }
        // Neither the aborted save nor the failed open may leave a row in the video collection.
        try (Cursor rows = resolver.query(MediaStore.Video.Media.getContentUri("external_primary"), ROW, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        // The aborted file must be gone as well.
        assertFalse(new File(context.getFilesDir(), "media/external_primary/Movies/x/c.mp4").exists());
    }
}
