// Stand-in for share_plus's SharePlusPendingIntent (a Flutter plugin not served here): the
// receiver the share chooser tells which target the user picked.
package dev.fluttercommunity.plus.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * An intent without a chosen component leaves result as it was, so the plugin resets it before
 * each share.
 */
public class SharePlusPendingIntent extends BroadcastReceiver {
    /** The chosen component, flattened; "" until a choice arrives. */
    public static String result = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (chosen != null) {
            result = chosen.flattenToString();
        }
    }
}
