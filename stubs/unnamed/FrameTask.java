// Stand-in for media3-effect's VideoFrameProcessingTaskExecutor.Task (media3-effect is not served
// here): GL work that may fail with a VideoFrameProcessingException.
package unnamed;

import androidx.media3.common.VideoFrameProcessingException;

public interface FrameTask {
    void run() throws VideoFrameProcessingException;
}
