/*
 * Only stores the upstream flow. It declares no collect, so collecting is left to code that reads
 * upstream.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

/**
 * A flow built on another one; its collecting block collects upstream into the new collector.
 */
public final class FlowWrapper {
    public final Flow upstream;

    public FlowWrapper(Flow upstream) {
        this.upstream = upstream;
    }
}
