// Stand-in for the holder media3-exoplayer's BaseRenderer keeps in the field the copy calls
// decoderHolder (its role is not known from the copy; nothing reads it).
package unnamed;

public final class DecoderHolder {
}
