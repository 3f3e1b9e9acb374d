package unnamed;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The preferences being edited in a data store transaction (datastore's MutablePreferences):
 * topics maps each key to its value; once handed back to the store it is frozen.
 */
public final class TopicSubscriptions {
    public final Map<Topic, Object> topics;
    public final AtomicBoolean frozen;

    public TopicSubscriptions(Map<Topic, Object> topics, boolean frozen) {
        this.topics = topics;
        this.frozen = new AtomicBoolean(frozen);
    }

    public void ensureOpen() {
        if (frozen.get()) {
            throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
        }
    }
}
