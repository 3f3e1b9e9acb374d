/*
 * Holds an id copied from the given LoadStart's startedAt.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class SequenceStamp {

    public static final AtomicLong counter = new AtomicLong();

    public final long id;

    public SequenceStamp(LoadStart api) {
        this.id = api.startedAt;
    }

}
