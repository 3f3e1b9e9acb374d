/*
 * Runs a callable off the main thread, then posts its outcome to the main handler: success with
 * the value, or error "failed" with the throwable's text.
 */
package unnamed;

/**
 * Runs the work of one usu/app_update call ("inspect", "selfCertSha256") on the plugin's
 * executor, then answers on the main thread, where Flutter replies must be sent.
 */
public final class ReplyJob implements Runnable {
    public final Invocable task;
    public final AppUpdatePlugin plugin;
    public final ResultWrapper result;
    public final int kind;

    public ReplyJob(Invocable task, AppUpdatePlugin plugin, ResultWrapper result, int kind) {
        this.task = task;
        this.plugin = plugin;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = this.task.call();
        } catch (Throwable th) {
            this.plugin.mainHandler.post(() -> this.result.error("failed", th.toString(), null));
            return;
        }
        this.plugin.mainHandler.post(() -> this.result.success(value));
    }
}
