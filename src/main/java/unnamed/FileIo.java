/*
 * Wraps kotlin.io's file functions for Java callers. finish completes a deletion begun elsewhere:
 * it deletes the folder when a File is handed back.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the engine and the media store.
 */
public final class FileIo {
    private FileIo() {
    }

    public static String readText(File file, Charset charset) {
        return kotlin.io.FilesKt.readText(file, charset);
    }

    /** Writes text as UTF-8, replacing what the file held. */
    public static void writeText(File file, String text) {
        kotlin.io.FilesKt.writeText(file, text, StandardCharsets.UTF_8);
    }

    /** Deletes a file or a whole directory tree; a task directory holds segment files. */
    public static boolean delete(File file) {
        // Works for a plain file too, because deleteRecursively removes a single file the same
        // way.
        return deleteRecursively(file);
    }

    /** Deletes as much as it can and reports whether everything went. */
    public static boolean deleteRecursively(File file) {
        return kotlin.io.FilesKt.deleteRecursively(file);
    }

    /**
     * Completes a storage deletion: a File result (a task directory) is deleted here, any other
     * result means the storage already did the work.
     */
    public static void finish(Object result) {
        // Any other result, null included, fails the instanceof test and does nothing.
        if (result instanceof File) {
            deleteRecursively((File) result);
        }
    }
}
