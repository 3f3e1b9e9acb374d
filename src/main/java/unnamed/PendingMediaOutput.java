/*
 * The writer fills getStream, then publish or abort settles the entry. publish closes both
 * handles, clears is_pending and reads the stored name and type back into a DownloadResult; any
 * failure on that path falls into abort, which closes the handles again and deletes the row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.garvonex.usu.engine.save.SaveError;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pending (is_pending=1) MediaStore row opened "rw": the stream, its descriptor and the row's uri
 * belong to this output until it is published or deleted.
 */
public final class PendingMediaOutput implements OpenedOutput {
    public final FileOutputStream stream;
    public final ParcelFileDescriptor descriptor;
    public final ContentResolver resolver;
    public final Uri uri;
    public final String name;
    public final MediaFileStore store;
    public final int kind;

    public PendingMediaOutput(FileOutputStream stream, ParcelFileDescriptor descriptor, ContentResolver resolver,
            Uri uri, String name, MediaFileStore store, int kind) {
        this.stream = stream;
        this.descriptor = descriptor;
        this.resolver = resolver;
        this.uri = uri;
        this.name = name;
        this.store = store;
        this.kind = kind;
    }

    @Override
    public FileOutputStream getStream() {
        return stream;
    }

    /**
     * Closes the file and clears is_pending, so the file counts as saved. The name and MIME type
     * are read back from the row: MediaStore may have renamed the file to keep names unique.
     */
    @Override
    public DownloadResult publish() throws SaveError {
        try {
            // The size is read while the channel is still open.
            long size = stream.getChannel().size();
            stream.close();
            descriptor.close();
            ContentValues values = new ContentValues();
            values.put("is_pending", 0);
            // update returns how many rows changed; any count but 1, including 0 for a row deleted
            // meanwhile, is treated as the row being gone.
            if (resolver.update(uri, values, null, null) != 1) throw new SaveError("publish gone", null);
            // try-with-resources closes the cursor on every path; the projection fixes column 0 as
            // the display name and column 1 as the MIME type.
            try (Cursor row = resolver.query(uri, new String[]{"_display_name", "mime_type"}, null, null, null)) {
                // A null cursor or an empty result also means the row vanished between the update
                // and the query.
                if (row == null || !row.moveToFirst()) throw new SaveError("publish gone", null);
                return new DownloadResult(size, uri.toString(), row.getString(0), row.getString(1));
            }
        } catch (Exception e) {
            // A file that could not be published is not left half-saved.
            abort();
            // A SaveError thrown above passes through unchanged; any other exception, such as an
            // IOException from close, is wrapped in a new SaveError with it as the cause.
            throw e instanceof SaveError ? (SaveError) e : new SaveError("publish", e);
        }
    }

    /** Closes the file and deletes the row with it. Errors are swallowed: nothing is left to save. */
    @Override
    public void abort() {
        try {
            stream.close();
        } catch (IOException ignored) {
            // The row and its file are deleted next.
        }
        try {
            descriptor.close();
        } catch (IOException ignored) {
            // As above.
        }
        try {
            // Runs even when either close failed, since each close has its own try; only
            // RuntimeException is caught because delete declares no checked exception.
            resolver.delete(uri, null, null);
        } catch (RuntimeException ignored) {
            // The caller reports the failure that led here.
        }
    }
}
