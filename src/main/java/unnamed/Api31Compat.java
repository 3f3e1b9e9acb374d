/*
 * Static one-call wrappers over API 31 platform methods for surface transactions, fonts, job
 * expediting, text shaping and log sessions. None of them checks the version, so callers must.
 * shapeSpace and getFontFromGlyphs together give the font a Paint resolves for a space.
 */
package unnamed;

import android.app.job.JobInfo;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.media.metrics.LogSessionId;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

/**
 * Wrappers around platform calls that exist only from API 31.
 */
public abstract class Api31Compat {
    public static void applyTransactionOnDraw(AttachedSurfaceControl control, SurfaceControl.Transaction transaction) {
        // The transaction is applied together with the next frame this control draws.
        control.applyTransactionOnDraw(transaction);
    }

    public static Font.Builder createFontBuilder(Font font) {
        // The builder starts from the given font's settings.
        return new Font.Builder(font);
    }

    public static void setExpeditedJob(JobInfo.Builder builder) {
        // An expedited job is run as soon as the scheduler can.
        builder.setExpedited(true);
    }

    public static PositionedGlyphs shapeSpace(Paint paint) {
        // Shapes a single space, with range 0 to 1 as both text and context, left-to-right at the
        // origin; getFontFromGlyphs then reads the font of glyph 0.
        return TextRunShaper.shapeTextRun(
                (CharSequence) " ",
                0,
                1,
                0,
                1,
                0.0f,
                0.0f,
                false,
                paint);
    }

    public static Font getFontFromGlyphs(PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }

    public static boolean isLogSessionNone(LogSessionId logSessionId) {
        // Compared with equals, so any id equal to the platform's none constant counts.
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
}
