/*
 * Two static wrappers that let Java code read a file in a chosen charset, or overwrite it as
 * UTF-8, without calling FilesKt directly.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.io.FilesKt;

/** kotlin.io's File.readText and File.writeText as Java calls them. */
public final class FileText {
    private FileText() {
    }

    public static String readText(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    /** Writes UTF-8, kotlin's default charset for writeText. */
    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, StandardCharsets.UTF_8);
    }
}
