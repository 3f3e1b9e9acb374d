/*
 * A Sequence offering seekBackward and seekForward, each taking a count and returning another
 * Sequence.
 */
package unnamed;

import kotlin.sequences.Sequence;

public interface IndexedNavigable extends Sequence {
    Sequence seekBackward(int count);

    Sequence seekForward(int count);
}
