/*
 * A single method, given the loaded manifest's uri and body stream; malformed content is reported
 * as media3's ParserException.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.ParserException;

import java.io.InputStream;

/** Parses a loaded steering manifest (a media3 ParsingLoadable.Parser role). */
public interface FallbackFactory {
    Object parseSteeringManifest(Uri uri, InputStream inputStream) throws ParserException;
}
