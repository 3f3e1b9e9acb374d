/*
 * Holds a fixed set of selection and buffering values copied from a
 * TrackSelectionParametersBuilder at construction, with value equality over all of them. The
 * constructor is the only place the fields are set, so a new field has to be added there, in
 * equals and in hashCode together. Loading the class runs the static block, which constructs one
 * instance from a default builder.
 */
package unnamed;

import androidx.media3.common.TrackSelectionParameters;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/**
 * media3's track selection parameters as copied here: immutable values taken from a builder (TrackSelectionParametersBuilder).
 * equals and hashCode cover every field.
 */
public class TrackSelectionSettings {
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;
    public final int backBufferMs;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSizeThresholds;
    public final boolean retainBackBuffer;

    /**
     * Raw ImmutableList fields taken straight from the builder; element types are not checked
     * here.
     */
    public final ImmutableList headers;
    public final ImmutableList params;
    public final ImmutableList cookies;
    public final ImmutableList tags;
    public final ImmutableList labels;
    public final ImmutableList extras;
    public final ImmutableList options;
    public final ImmutableList flags;

    public final TrackSelectionParameters.AudioOffloadPreferences policy;

    static {
        // Builds one default instance, which is then discarded.
        TrackSelectionParametersBuilder builder = new TrackSelectionParametersBuilder();
        // This runs once, when the class is initialized, so any exception from the builder or the
        // constructor surfaces as ExceptionInInitializerError on the first use of the class.
        new TrackSelectionSettings(builder);
    }

    /**
     * Each field takes one builder field. The ImmutableList fields and policy are taken as they
     * are, while listeners and matrix are copied with Guava's copyOf, which rejects null entries
     * with NullPointerException and keeps later changes to the builder's collections out of this
     * instance.
     */
    public TrackSelectionSettings(TrackSelectionParametersBuilder builder) {
        this.minBufferMs = builder.a;
        this.maxBufferMs = builder.b;
        this.bufferForPlaybackMs = builder.c;
        this.bufferForPlaybackAfterRebufferMs = builder.d;
        this.targetBufferBytes = builder.e;
        this.backBufferMs = builder.f;
        this.prioritizeTimeOverSizeThresholds = builder.g;
        this.retainBackBuffer = builder.h;
        this.headers = builder.i;
        this.params = builder.j;
        this.cookies = builder.k;
        this.tags = builder.l;
        this.maxAttempts = builder.n;
        this.labels = builder.m;
        this.version = builder.o;
        this.extras = builder.p;
        this.policy = builder.q;
        this.options = builder.r;
        this.strict = builder.s;
        this.flags = builder.t;
        this.verbose = builder.u;
        this.listeners = ImmutableMap.copyOf(builder.v);
        this.matrix = ImmutableSet.copyOf(builder.w);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a base instance, even with
        // identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackSelectionSettings other = (TrackSelectionSettings) obj;
        // Lists compare element by element in order, while matrix and listeners compare as a set
        // and a map, so their order does not matter; the order of the checks affects only speed,
        // not the result.
        return minBufferMs == other.minBufferMs
                && maxBufferMs == other.maxBufferMs
                && bufferForPlaybackMs == other.bufferForPlaybackMs
                && backBufferMs == other.backBufferMs
                && retainBackBuffer == other.retainBackBuffer
                && targetBufferBytes == other.targetBufferBytes
                && bufferForPlaybackAfterRebufferMs == other.bufferForPlaybackAfterRebufferMs
                && prioritizeTimeOverSizeThresholds == other.prioritizeTimeOverSizeThresholds
                && headers.equals(other.headers)
                && params.equals(other.params)
                && cookies.equals(other.cookies)
                && tags.equals(other.tags)
                && maxAttempts == other.maxAttempts
                && labels.equals(other.labels)
                && version == other.version
                && extras.equals(other.extras)
                && policy.equals(other.policy)
                && flags.equals(other.flags)
                && options.equals(other.options)
                && strict == other.strict
                && verbose == other.verbose
                && Objects.equal(listeners, other.listeners)
                && matrix.equals(other.matrix);
    }

    @Override
    public int hashCode() {
        // Starting at 1, each step multiplies by a power of 31 and adds one field: with
        // minBufferMs 2 and maxBufferMs 3 the first steps give 31 * 1 + 2 = 33, then 31 * 33 + 3 =
        // 1026. Booleans add 1 or 0, and int overflow simply wraps.
        int result = 1;
        result = 31 * result + minBufferMs;
        result = 31 * result + maxBufferMs;
        result = 31 * result + bufferForPlaybackMs;
        result = 31 * result + bufferForPlaybackAfterRebufferMs;
        // 28629151 is 31 to the fifth power, and 961 is 31 squared. These steps equal folding four
        // or one extra zero terms with 31. Changing a multiplier alters hash values, but equal
        // objects still hash equally.
        result = 28629151 * result + (retainBackBuffer ? 1 : 0);
        result = 31 * result + targetBufferBytes;
        result = 31 * result + backBufferMs;
        result = 31 * result + (prioritizeTimeOverSizeThresholds ? 1 : 0);
        result = 31 * result + headers.hashCode();
        result = 31 * result + params.hashCode();
        result = 31 * result + cookies.hashCode();
        result = 961 * result + tags.hashCode();
        result = 961 * result + maxAttempts;
        result = 31 * result + labels.hashCode();
        result = 31 * result + version;
        result = 31 * result + extras.hashCode();
        // 29791 is 31 cubed. policy is only checked for null here, and its own hash never enters
        // the result.
        policy.getClass();
        // the policy always contributes the same fixed hash
        result = 31 * result + 29791;
        result = 961 * result + options.hashCode();
        result = 961 * result + (strict ? 1 : 0);
        result = 31 * result + flags.hashCode();
        result = 28629151 * result + (verbose ? 1 : 0);
        result = 31 * result + listeners.hashCode();
        result = 31 * result + matrix.hashCode();
        // Every value tested in equals is folded in above, so equal instances hash alike;
        // instances that differ only in policy collide but stay unequal.
        return result;
    }

    /**
     * These fields are declared after the methods, and each is still assigned exactly once in the
     * constructor.
     */
    public final int maxAttempts;
    public final int version;
    public final boolean strict;
    public final boolean verbose;
    public final ImmutableMap listeners;
    /**
     * matrix compares as a set in equals, and a set's hash is the sum of its elements' hashes, so
     * element order never changes it.
     */
    public final ImmutableSet matrix;
}
