// Stand-in for media3-common's TrackSelectionParameters.Builder as the copied parameters class
// reads it (its fields are private there, so out of reach). A new builder holds empty lists, an
// empty override map and type set, the default audio offload preferences and zero numbers.
package unnamed;

import androidx.media3.common.TrackSelectionParameters;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Numbers start at zero, unlike media3's Builder, which starts limits such as maximum video size
 * and bitrate at Integer.MAX_VALUE.
 */
public final class TrackSelectionParametersBuilder {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public boolean g;
    public boolean h;
    public ImmutableList i = ImmutableList.of();
    public ImmutableList j = ImmutableList.of();
    public ImmutableList k = ImmutableList.of();
    public ImmutableList l = ImmutableList.of();
    public ImmutableList m = ImmutableList.of();
    public int n;
    public int o;
    public ImmutableList p = ImmutableList.of();
    public TrackSelectionParameters.AudioOffloadPreferences q = TrackSelectionParameters.AudioOffloadPreferences.DEFAULT;
    public ImmutableList r = ImmutableList.of();
    public boolean s;
    public ImmutableList t = ImmutableList.of();
    public boolean u;
    public HashMap v = new HashMap();
    public HashSet w = new HashSet();
}
