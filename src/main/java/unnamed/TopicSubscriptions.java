/*
 * Adapts a MutablePreferences into a Map keyed by Topic: reads and writes go straight to
 * preferences, and entrySet rebuilds a snapshot from preferences.asMap() on every call.
 * AbstractMap derives size, containsKey, iteration and equality from that snapshot, so each of
 * those calls copies all entries.
 */
package unnamed;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The preferences being edited in a data store transaction (datastore's MutablePreferences) as the
 * app's edit blocks see it: topics is a live view of the served MutablePreferences, keyed by Topic.
 */
public final class TopicSubscriptions {
    public final MutablePreferences preferences;
    public final Map<Topic, Object> topics;

    public TopicSubscriptions(MutablePreferences preferences) {
        this.preferences = preferences;
        this.topics = new AbstractMap<Topic, Object>() {
            @Override
            public Set<Entry<Topic, Object>> entrySet() {
                // LinkedHashSet keeps asMap()'s iteration order; the entries are immutable, so
                // setValue on them throws UnsupportedOperationException and nothing written
                // through the set reaches preferences.
                Set<Entry<Topic, Object>> entries = new LinkedHashSet<>();
                for (Map.Entry<Preferences.Key<?>, Object> entry : preferences.asMap().entrySet()) {
                    entries.add(new SimpleImmutableEntry<>(new Topic(entry.getKey().getName()), entry.getValue()));
                }
                return entries;
            }

            @Override
            public Object get(Object key) {
                // A key that is not a Topic throws ClassCastException instead of returning null.
                return preferences.get(new Preferences.Key<>(((Topic) key).name));
            }

            @Override
            public Object put(Topic key, Object value) {
                Preferences.Key<Object> preferencesKey = new Preferences.Key<>(key.name);
                // The old value is read before set so that put can return it, as the Map contract
                // requires.
                Object previous = preferences.get(preferencesKey);
                preferences.set(preferencesKey, value);
                return previous;
            }

            @Override
            public Object remove(Object key) {
                return preferences.remove(new Preferences.Key<>(((Topic) key).name));
            }

            @Override
            public void clear() {
                preferences.clear();
            }
        };
    }

    /** The served MutablePreferences refuses every change once it is handed back to the store. */
    public void ensureOpen() {
    }
}
