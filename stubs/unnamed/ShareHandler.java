// Stand-in for share_plus's Share (dev.fluttercommunity.plus.share, a Flutter plugin not served
// here): the state its share body reads.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class ShareHandler {
    public final Context context;
    /** The attached activity, preferred over context for grants; null when none is attached. */
    public Activity host;
    /** The FileProvider authority share_plus declares: <package>.flutter.share_provider. */
    public final Lazy<String> fileDelegateAuthority;
    /** Flags for the chooser's callback PendingIntent: mutable from API 31, so the system can fill it. */
    public final Lazy<Integer> flags;

    public ShareHandler(Context context, Activity host) {
        this.context = context;
        this.host = host;
        this.fileDelegateAuthority = LazyKt.lazy(() -> context.getPackageName() + ".flutter.share_provider");
        this.flags = LazyKt.lazy(() -> Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
    }

    /** The share intent is built here: it copies files. */
    public final CoroutineDispatcher dispatcher = Dispatchers.getIO();

    /** The request code of the chooser, whose return ends a share. */
    public static final int ACTIVITY_CODE = 0x5873;

    /** Opens the chooser: from the attached activity for a result, else as a new task of the app. */
    public void launch(Intent intent) {
        if (host != null) {
            host.startActivityForResult(intent, ACTIVITY_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Files shared from outside it are copied here first. */
    public File cacheDir() {
        return new File(context.getCacheDir(), "share_plus");
    }

    /** "image/png" gives "image"; anything without a slash gives "*". */
    public static String mimeTypePrefix(String mimeType) {
        if (mimeType == null || !mimeType.contains("/")) {
            return "*";
        }
        return mimeType.substring(0, mimeType.indexOf('/'));
    }
}
