/*
 * An abstract mutable-set base: subclasses get AbstractMutableSet's behaviour, and its constructor
 * adds nothing of its own.
 */
package unnamed;

import kotlin.collections.AbstractMutableSet;

/**
 * kotlin's AbstractMutableSet under the name the files give it; the int is the marker argument
 * of the copied constructor call.
 */
public abstract class AbstractViewSet extends AbstractMutableSet {
    public AbstractViewSet(int unused) {
    }
}
