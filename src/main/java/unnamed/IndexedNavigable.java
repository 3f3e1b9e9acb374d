package unnamed;

/**
 * Collection that can be moved by a count in either direction.
 */
public interface IndexedNavigable extends Collection2 {
    Collection2 seekBackward(int count);

    Collection2 seekForward(int count);
}
