/*
 * Pastes clip data into a TextView's editable text. Payloads whose source kind is 2 are returned
 * untouched. Otherwise every clip item that converts to non-null text is inserted, and null is
 * returned.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class ContentReceiver {
    private static final String LOG_TAG = "ReceiveContent";

    public static PayloadInfo onReceive(View receivingView, PayloadInfo payload) {
        // Level 3 is Log.DEBUG, so the payload is logged only when debug logging is enabled for
        // this tag.
        if (Log.isLoggable(LOG_TAG, 3)) {
            Log.d(LOG_TAG, "onReceive: " + payload);
        }
        PayloadSource payloadSource = payload.source;
        if (payloadSource.getSourceKind() == 2) {
            return payload;
        }
        ClipData clip = payloadSource.getClip();
        int flags = payloadSource.getFlags();
        // The view must be a TextView whose text is Editable; otherwise the cast throws
        // ClassCastException.
        TextView tv = (TextView) receivingView;
        Editable editable = (Editable) tv.getText();
        Context context = tv.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence text;
            // Flag bit 1 asks for plain text, and toString drops any spans. Without it, styled
            // text keeps its spans.
            if ((flags & 1) != 0) {
                text = item.coerceToText(context);
                text = text instanceof Spanned ? text.toString() : text;
            } else {
                text = item.coerceToStyledText(context);
            }
            if (text != null) {
                if (!didFirst) {
                    int start = Selection.getSelectionStart(editable);
                    int end = Selection.getSelectionEnd(editable);
                    // The selection may be reversed or absent (-1), so min and max order it and
                    // clamp it at 0. For example, start 5 and end 2 replaces 2..5, and -1,-1
                    // inserts at 0.
                    int startMin = Math.max(0, Math.min(start, end));
                    int endMin = Math.max(0, Math.max(start, end));
                    Selection.setSelection(editable, endMin);
                    editable.replace(startMin, endMin, text);
                    didFirst = true;
                } else {
                    // Later items go in at the current selection end: first a newline, then the
                    // item's text.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), text);
                }
            }
        }
        return null;
    }
}
