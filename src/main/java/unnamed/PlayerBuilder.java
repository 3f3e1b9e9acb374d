package unnamed;

import android.content.Context;

import com.google.common.base.Supplier;

/**
 * The files' name for media3's ExoPlayer.Builder, whose fields are package-private there: the
 * settings the player manager writes, built into a player by VideoPlayerEngine.
 */
public final class PlayerBuilder {
    public final Context context;
    public final Supplier renderersFactory;
    public final Supplier mediaSourceFactory;
    public Supplier trackSelector;
    public boolean handleAudioFocus;
    public boolean handleAudioBecomingNoisy;
    public long seekBackIncrementMs = 5000L;
    public long seekForwardIncrementMs = 15000L;
    public boolean buildCalled;

    public PlayerBuilder(Context context, Supplier renderersFactory, Supplier mediaSourceFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        this.mediaSourceFactory = mediaSourceFactory;
    }
}
