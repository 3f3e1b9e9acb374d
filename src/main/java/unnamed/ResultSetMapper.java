/*
 * Supplies a TypefaceFactory that forwards to TypefaceCompat.createFromFontInfo with null for the
 * CancellationSignal, so a load started through it cannot be cancelled.
 */
package unnamed;

import androidx.core.graphics.TypefaceCompat;

/**
 * androidx.core TypefaceCompat's per-API implementation as emoji2's font loading reads it; it hands
 * on to the served TypefaceCompat, which picks the implementation for the running API.
 */
public final class ResultSetMapper {
    public static final TypefaceFactory impl =
            (context, fonts, style) -> TypefaceCompat.createFromFontInfo(context, null, fonts, style);

    private ResultSetMapper() {
    }
}
