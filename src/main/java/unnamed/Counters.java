/*
 * Pairs a kind tag with a new AtomicInteger starting at zero, whatever the kind; callers cast
 * value to update it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared counter cell; kind 9 is the data store coordinator's version counter, an AtomicInteger
 * that starts at 0.
 */
public final class Counters {
    public final int kind;
    public final Object value;

    public Counters(int kind) {
        this.kind = kind;
        this.value = new AtomicInteger();
    }
}
