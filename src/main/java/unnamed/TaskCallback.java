package unnamed;

/**
 * Both callbacks receive a MenuBuilder. onFinished also receives a success flag.
 */
public interface TaskCallback {
   boolean canHandle(MenuBuilder item);

   void onFinished(MenuBuilder item, boolean success);
}
