/*
 * Maps a failure to the short code that jobs and reports carry. It tests the failure's type from
 * the engine's specific errors down to any IOException, with "error" as the last resort. Fetch
 * errors read their own fields; refind and link errors return their stored text.
 */
package unnamed;

import com.garvonex.usu.engine.hls.BadCipherText;
import com.garvonex.usu.engine.hls.BadKey;
import com.garvonex.usu.engine.hls.BadPlaylist;
import com.garvonex.usu.engine.hls.UnsupportedPlaylist;
import com.garvonex.usu.engine.net.FetchError;
import com.garvonex.usu.engine.net.LinkError;
import com.garvonex.usu.engine.net.RefindError;
import com.garvonex.usu.engine.pack.EmptyPack;
import com.garvonex.usu.engine.pack.UnsupportedPack;
import com.garvonex.usu.engine.save.SaveError;

import java.io.IOException;

/** The code a failure is reported and a job failed under (its errorCode). */
public final class Errors {
    private Errors() {
    }

    /**
     * The first matching instanceof decides. If one of these types extends another, the earlier
     * check wins.
     */
    public static String codeOf(Throwable e) {
        if (e instanceof FetchError) {
            FetchError f = (FetchError) e;
            // A host error (StatsRegistry.toHostError), then an abort's reason ("stalled"), then
            // the error's own reason, then its status.
            if (f.code.length() > 0) {
                return f.code;
            }
            if (f.isAborted() && f.causeDetail.length() > 0) {
                return f.causeDetail;
            }
            if (f.reason.length() > 0) {
                return f.reason;
            }
            // A FetchError with no code, no reason and no abort detail, and with status 503, gives
            // "http_503".
            if (f.statusCode > 0) {
                return "http_" + f.statusCode;
            }
            // With status 0, only the exact message "timeout" gives "timeout"; anything else is
            // "network".
            return "timeout".equals(f.getMessage()) ? "timeout" : "network";
        }
        // The refind's own code ("deleted", "network", "no_other_source", ...).
        if (e instanceof RefindError) {
            return ((RefindError) e).message;
        }
        if (e instanceof LinkError) {
            return ((LinkError) e).reason;
        }
        if (e instanceof UnsupportedPlaylist) {
            return "unsupported";
        }
        if (e instanceof BadPlaylist) {
            return "bad_playlist";
        }
        if (e instanceof BadCipherText) {
            return "cipher";
        }
        if (e instanceof BadKey) {
            return "bad_key";
        }
        // The pack step found no samples, or met what it can't pack; the save step failed.
        if (e instanceof EmptyPack) {
            return "empty_pack";
        }
        if (e instanceof UnsupportedPack) {
            return "unsupported_pack";
        }
        if (e instanceof SaveError) {
            return "save_error";
        }
        // The job's folder could not be written.
        return e instanceof IOException ? "io" : "error";
    }
}
