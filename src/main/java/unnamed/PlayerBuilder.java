/*
 * Holds settings only: it validates nothing and builds nothing, so a bad value surfaces only when
 * the engine builds the player.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.common.base.Supplier;

/**
 * The files' name for media3's ExoPlayer.Builder, whose fields are package-private there: the
 * settings the player manager writes, built into a player by VideoPlayerEngine.
 */
public final class PlayerBuilder {
    public final Context context;
    public final Supplier renderersFactory;
    public Supplier mediaSourceFactory;
    public Supplier trackSelector;
    public Supplier loadControlSupplier;
    /** The application looper; null keeps the builder's own (the current or main looper). */
    public Looper looper;
    /**
     * Both audio flags start false, so audio focus and becoming-noisy handling stay off unless the
     * manager turns them on.
     */
    public boolean handleAudioFocus;
    public boolean handleAudioBecomingNoisy;
    /**
     * The seek increments a built player starts with unless the manager overwrites them: 5 s back,
     * 15 s forward.
     */
    public long seekBackIncrementMs = 5000L;
    public long seekForwardIncrementMs = 15000L;
    public boolean buildCalled;
    // A newer builder's settings the asset loader writes (three limits lifted to Integer.MAX_VALUE,
    // two features off); which 1.8.0 setters they match is unknown, so they are kept, not applied.
    public int primaryLimit;
    public int secondaryLimit;
    public int tertiaryLimit;
    public boolean featureEnabled;
    public boolean extraFeatureEnabled;

    /**
     * renderersFactory is fixed at construction; mediaSourceFactory may still be replaced through
     * its public field.
     */
    public PlayerBuilder(Context context, Supplier renderersFactory, Supplier mediaSourceFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
        this.mediaSourceFactory = mediaSourceFactory;
    }
}
