package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;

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
}
