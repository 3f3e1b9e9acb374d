/*
 * An absolute path (one with a leading slash) becomes a file: uri before reaching MediaUrlSource.
 * Any other string is passed on unchanged.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

/** A saved file: a path or a file/content uri. Its read errors mean the file is gone. */
public final class FileMediaSource extends MediaUrlSource {
    public FileMediaSource(String file) {
        super(file.startsWith("/") ? Uri.fromFile(new File(file)).toString() : file);
    }
}
