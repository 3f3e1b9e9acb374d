/*
 * Holds only shared state: a TextPaint for the system font, and a ThreadLocal that is null on each
 * thread until set.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Asks the system font whether it can draw a sequence. BUILDER is a per-thread scratch buffer.
 */
public final class GlyphChecker {
    public static final ThreadLocal BUILDER = new ThreadLocal();
    public final Paint paint = new TextPaint();
}
