// Stands in for the unidentified queue that the PlayerState record creates empty and keeps.
package unnamed;

import java.util.ArrayDeque;

public final class StateQueue extends ArrayDeque<Object> {
}
