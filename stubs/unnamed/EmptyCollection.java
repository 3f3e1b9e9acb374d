// Stands in for kotlin's internal EmptySequence as SubList (a copy of kotlin's SubSequence) returns it.
package unnamed;

import java.util.Collections;
import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * Only a Sequence here; kotlin's EmptySequence also drops and takes as itself.
 */
public final class EmptyCollection implements Sequence {
    public static final EmptyCollection INSTANCE = new EmptyCollection();

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
