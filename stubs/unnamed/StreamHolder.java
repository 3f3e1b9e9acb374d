// Stand-in for the holder media3-exoplayer's BaseRenderer keeps in the field the copy calls
// streamHolder (its role is not known from the copy; nothing reads it).
package unnamed;

public final class StreamHolder {
}
