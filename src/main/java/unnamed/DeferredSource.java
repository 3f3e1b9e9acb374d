/*
 * A PlayerSource variant that names its download only by jobId.
 */
package unnamed;

/** A download still in progress: played from its stream through the engine (PlayerLoadJob). */
public final class DeferredSource extends PlayerSource {
    public final String jobId;

    public DeferredSource(String jobId) {
        this.jobId = jobId;
    }
}
