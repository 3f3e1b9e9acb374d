// Stand-in for the media3-exoplayer state that ActionRunnable's kind 1 may restart (private there,
// so out of reach): restart runs the worker again.
package unnamed;

public final class ServiceState {
    public final Runnable worker;
    public Object pending;

    public ServiceState(Runnable worker) {
        this.worker = worker;
    }

    public void restart() {
        worker.run();
    }
}
