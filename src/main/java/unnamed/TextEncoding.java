/*
 * Fixes the text encoding as one UTF-8 constant; the class cannot be instantiated.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The encoding of cached response text.
 */
public final class TextEncoding {
    /** UTF-8 on every device, rather than the platform default. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
