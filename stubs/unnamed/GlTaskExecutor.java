// Stand-in for media3-effect's VideoFrameProcessingTaskExecutor as the bitmap input names it
// (media3-effect is not served here): tasks that may throw go to the GL chain's TaskExecutor, and
// one that fails ends the executor's thread with its exception.
package unnamed;

import androidx.media3.common.VideoFrameProcessingException;

public final class GlTaskExecutor {
    public final TaskExecutor executor;

    public GlTaskExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    public void submit(FrameTask task, boolean flag) {
        executor.submit(() -> {
            try {
                task.run();
            } catch (VideoFrameProcessingException e) {
                // media3 hands a failing task's exception to an error listener instead.
                throw new IllegalStateException(e);
            }
        }, flag);
    }
}
