/*
 * get builds a new Logger on each call from WorkManager's configured minimum level, or INFO when
 * getInstance returns null. debug and error do not consult minLevel; they forward to
 * androidx.work's Logger.get().
 */
package unnamed;

import android.util.Log;

import androidx.work.impl.WorkManagerImpl;

/**
 * androidx.work's Logger under the name CoroutineBlock gives it: messages go to the served logger,
 * and minLevel is the level WorkManager is configured to log from (INFO, its default, before
 * WorkManager is set up).
 */
public final class Logger {
    public final int minLevel;

    public Logger(int minLevel) {
        this.minLevel = minLevel;
    }

    public static Logger get() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        return new Logger(workManager != null ? workManager.getConfiguration().getMinimumLoggingLevel() : Log.INFO);
    }

    public void debug(String tag, String message) {
        androidx.work.Logger.get().debug(tag, message);
    }

    public void error(String tag, String message, Throwable error) {
        androidx.work.Logger.get().error(tag, message, error);
    }
}
