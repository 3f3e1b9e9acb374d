/*
 * One method per implementation, turning fetched font files into a Typeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/** Builds a typeface from fetched font files (the per-API part of androidx.core's TypefaceCompat). */
public interface TypefaceFactory {
    /**
     * style takes Typeface style values such as Typeface.BOLD.
     */
    Typeface createFromFontInfo(Context context, FontsContractCompat.FontInfo[] fonts, int style);
}
