package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * "selfCertSha256": the SHA-256 of this app's own signing certificates. StorageValueLoader mode 0
 * computes the same; it is not in the build yet.
 */
public final class SelfCertTask implements Callable2 {
    public final Context context;

    /** The plugin argument is not kept. */
    public SelfCertTask(AppUpdatePlugin plugin, Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        PackageManager packageManager = this.context.getPackageManager();
        String packageName = this.context.getPackageName();
        int sdk = Build.VERSION.SDK_INT;
        // From API 28 the signing certificates replace the old signatures.
        int flags = sdk >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        try {
            PackageInfo info = sdk >= 33
                    ? packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags))
                    : packageManager.getPackageInfo(packageName, flags);
            return AppUpdatePlugin.getSignatureHashes(info);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows the checked lookup and digest errors unchanged; ReplyJob reports them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
