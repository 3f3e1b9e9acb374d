package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

import kotlin.jvm.functions.Function0;

/**
 * Mode 1 comes from the PreferenceDataStoreSingletonDelegate constructor and mode 0 from the AppUpdatePlugin one; invoke() branches on
 * it.
 */
public final class StorageValueLoader implements Function0<Object>, Invocable {
    public final int mode;
    public final Context context;

    public StorageValueLoader(Context context, PreferenceDataStoreSingletonDelegate source) {
        this.mode = 1;
        this.context = context;
    }

    public StorageValueLoader(AppUpdatePlugin plugin, Context context) {
        this.mode = 0;
        this.context = context;
    }

    // Mode 0 reads the app's signing information; any other mode returns the preferences datastore file.
    @Override
    public final Object invoke() {
        try {
            if (this.mode != 0) {
                String str = "FlutterSharedPreferences";
                // Resolves to datastore/FlutterSharedPreferences.preferences_pb under the app's
                // files directory.
                return new File(this.context.getApplicationContext().getFilesDir(), "datastore/" + str + ".preferences_pb");
            }
            PackageManager packageManager = this.context.getPackageManager();
            int i = Build.VERSION.SDK_INT;
            // From API 28 the flags become GET_SIGNING_CERTIFICATES. API 33 and up use the
            // PackageInfoFlags overload.
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo;
            if (i >= 33) {
                if (i >= 28) {
                    flags = PackageManager.GET_SIGNING_CERTIFICATES;
                }
                packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.PackageInfoFlags.of(flags));
                packageInfo.getClass();
                return AppUpdatePlugin.getSignatureHashes(packageInfo);
            }
            if (i >= 28) {
                flags = PackageManager.GET_SIGNING_CERTIFICATES;
            }
            packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), flags);
            packageInfo.getClass();
            return AppUpdatePlugin.getSignatureHashes(packageInfo);
        } catch (Throwable throwable) {
            // A NameNotFoundException leaves here unchecked.
            throw rethrow(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
