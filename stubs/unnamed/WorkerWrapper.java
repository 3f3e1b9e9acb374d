// Stands in for work-runtime's WorkerWrapper, whose spec, context and task executor the served
// class keeps private; CoroutineBlock's default case (WorkerWrapper.runWorker) reads them.
package unnamed;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class WorkerWrapper {
    public final WorkSpec workSpec;
    public final Context appContext;
    public final TaskExecutor taskExecutor;

    public WorkerWrapper(WorkSpec workSpec, Context appContext, TaskExecutor taskExecutor) {
        this.workSpec = workSpec;
        this.appContext = appContext;
        this.taskExecutor = taskExecutor;
    }
}
