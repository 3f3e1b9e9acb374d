/*
 * Both constants refer to the same UTF-8 charset, so either can be used wherever text is encoded
 * or decoded.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets for text bodies and files.
 */
public final class TextCharsets {
    /** Text is UTF-8 unless a caller says otherwise, as kotlin's String(bytes) and readText assume. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
