package unnamed;

import androidx.media3.common.util.ListenerSet;

/** media3's ListenerSet.Event under the name the copied listener lambdas give it. */
public interface ListenerEvent extends ListenerSet.Event {
}
