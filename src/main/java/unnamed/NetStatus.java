/*
 * An immutable value: both fields are final and set only in the constructor, so a reading never
 * changes.
 */
package unnamed;

/** The network as the monitor reads it: online, and which kind (a change of bucket is a network change). */
public final class NetStatus {
    public final boolean online;
    public final int bucket;

    public NetStatus(boolean online, int bucket) {
        this.online = online;
        this.bucket = bucket;
    }
}
