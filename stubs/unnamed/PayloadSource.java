// Stands in for androidx.core's ContentInfoCompat.Compat as ContentReceiver reaches into it: the
// served class keeps it private.
package unnamed;

import android.content.ClipData;

public interface PayloadSource {
    /** Where the content came from (ContentInfoCompat.SOURCE_*; 2 is the input method). */
    int getSourceKind();

    ClipData getClip();

    /** ContentInfoCompat.FLAG_* bits; 1 asks for plain text. */
    int getFlags();
}
