// Stand-in for media3-transformer's AssetLoader (media3-transformer is not served here), with the
// members SampleStreamQueue implements under its names; AssetLoader is the type the factory hands out.
package unnamed;

import androidx.media3.transformer.AssetLoader;
import androidx.media3.transformer.ProgressHolder;

import com.google.common.collect.ImmutableMap;

public interface MediaLoader extends AssetLoader {
    void start();

    /** The progress state; with progress available, progressHolder gets the percentage. */
    int readStatus(ProgressHolder progressHolder);

    /** The decoders' names by track type. */
    ImmutableMap<Integer, String> buildTrackMetadata();

    void release();
}
