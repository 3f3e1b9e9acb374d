package unnamed;

import android.app.ActivityManager;

import kotlin.Result;
import kotlin.Unit;

public final class ProcessImportance {
  // Returns null when the memory state of this process can't be read.
  public static Integer getProcessImportance() {
    var info = new ActivityManager.RunningAppProcessInfo();
    Object result;
    try {
      // Any throwable from the read yields null rather than the unfilled importance of the fresh
      // info.
      ActivityManager.getMyMemoryState(info);
      result = Unit.INSTANCE;
    } catch (Throwable e) {
      result = ResultUtils.createFailure(e);
    }
    return !(result instanceof Result.Failure) ? Integer.valueOf(info.importance) : null;
  }
}
