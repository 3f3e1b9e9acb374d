// Stands in for the atomic counter of androidx.datastore-core's SimpleActor: messages queued and
// not yet handled.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicCounter {
    public final AtomicInteger count = new AtomicInteger();
}
