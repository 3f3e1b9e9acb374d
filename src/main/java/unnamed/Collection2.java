package unnamed;

import kotlin.sequences.Sequence;

/**
 * kotlin's Sequence under the name the files give it.
 */
public interface Collection2 extends Sequence {
}
