// Stands in for androidx.work's ListenableWorker.Result, whose constructor work-runtime keeps
// package-private, so the copied Success copy cannot extend the served class.
package unnamed;

public abstract class ResultBase {
}
