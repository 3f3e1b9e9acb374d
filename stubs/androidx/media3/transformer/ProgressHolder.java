// Stand-in for media3-transformer's ProgressHolder (media3-transformer is not served here).
package androidx.media3.transformer;

public final class ProgressHolder {
    public int progress;
}
