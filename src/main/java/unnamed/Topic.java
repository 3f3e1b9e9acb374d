/*
 * Wraps a key name with equality by name, so Topics work as map keys and match datastore keys of
 * the same name.
 */
package unnamed;

/**
 * A preferences key (datastore's Preferences.Key): keys are equal when their names are.
 */
public final class Topic {
    public final String name;

    public Topic(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        // A Topic with a null name throws NullPointerException here and in hashCode.
        return other instanceof Topic && name.equals(((Topic) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
