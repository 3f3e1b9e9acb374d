/*
 * Holds what an emoji font load needs: the application context, the request and the callback to
 * report to. fetchFonts asks the font provider and returns its first font, throwing on a non-OK
 * status or an empty list. finish drops the callback under lock, so code that reports results has
 * to read listener under the same lock.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;

/**
 * Loads the emoji font named by a font request (emoji2's font-request metadata loader). The
 * listener is cleared by finish(), so a result that comes in late goes nowhere.
 */
public final class FontLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontRequest request;
    public EmojiCompat.MetadataRepoLoaderCallback listener;

    public FontLoader(Context context, FontRequest request, EmojiCompat.MetadataRepoLoaderCallback listener) {
        // Keeping the application context means an Activity passed in is not held for the whole
        // load.
        this.context = context.getApplicationContext();
        this.request = request;
        this.listener = listener;
    }

    /** The first font the provider offers; a failed or empty fetch throws. */
    public FontsContractCompat.FontInfo fetchFonts() throws PackageManager.NameNotFoundException {
        // With a null cancellation signal, the call blocks until the provider answers and cannot
        // be cancelled from here.
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }

    public void finish() {
        synchronized (lock) {
            listener = null;
        }
    }
}
