package unnamed;

/**
 * Both callbacks receive a TaskItem. onFinished also receives a success flag.
 */
public interface TaskCallback {
   boolean canHandle(TaskItem item);

   void onFinished(TaskItem item, boolean success);
}
