/*
 * Each call to iterator starts a fresh pass over source. With no transform it returns source's own
 * iterator; otherwise it returns an iterator that applies transform to each item only when next is
 * called. The kind constructor leaves transform null, and the other constructor sets kind to 0.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * A sequence over source: as it is (kind 1, kotlin's asIterable of split), or with each item
 * passed through transform (kotlin's map).
 */
public final class MappedSequence implements Sequence {
    public final int kind;
    public final Sequence source;
    public final Function1 transform;

    public MappedSequence(int kind, Sequence source) {
        this.kind = kind;
        this.source = source;
        this.transform = null;
    }

    public MappedSequence(Sequence source, Function1 transform) {
        this.kind = 0;
        this.source = source;
        this.transform = transform;
    }

    @Override
    public Iterator iterator() {
        Iterator items = source.iterator();
        if (transform == null) {
            return items;
        }
        // The wrapper's remove is the Iterator default, which throws
        // UnsupportedOperationException.
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return items.hasNext();
            }

            @Override
            public Object next() {
                return transform.invoke(items.next());
            }
        };
    }
}
