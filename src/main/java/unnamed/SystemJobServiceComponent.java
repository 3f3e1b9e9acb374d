/*
 * Builds a ComponentName for WorkManager's SystemJobService from the application context rather
 * than the given context. It also keeps a prefixed SystemJobInfoConverter log tag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobServiceComponent {
    public static final String TAG = WorkLogger.tagWithPrefix("SystemJobInfoConverter");
    public final ComponentName serviceComponent;

    public SystemJobServiceComponent(Context context, SteeringManifestParser clock) {
        Context applicationContext = context.getApplicationContext();
        serviceComponent = new ComponentName(applicationContext, SystemJobService.class);
    }
}
