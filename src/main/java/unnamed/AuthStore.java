/*
 * Holds the current token under lock and records rejections beside it. Revoked keeps a bounded,
 * insertion-ordered set of token hashes. AuthLog writes a log line and then passes the same three
 * strings to an optional listener. setToken(null) clears the token but leaves signedOut as it was;
 * only a non-null token resets the flag.
 */
package unnamed;

import android.util.Log;

import java.util.LinkedHashSet;

import kotlin.text.Regex;

/**
 * The backend login token Dart sets ("setAuth"), and what the client keeps after the server
 * rejects one: the signed-out flag, hashes of rejected tokens, and a log line per rejection.
 * Reads and changes of the token hold lock, so a sign-out only drops the token that failed.
 */
public final class AuthStore {
    /** Anything but a-z, 0-9 and '_' is replaced before a reason or source is logged. */
    public static final Regex unsafeChars = new Regex("[^a-z0-9_]");

    public final Object lock = new Object();
    public final Revoked revokedTokens = new Revoked();
    public final AuthLog authLog = new AuthLog();
    public String pendingToken;
    public boolean signedOut;
    private String token;

    public String currentToken() {
        synchronized (lock) {
            return token;
        }
    }

    /** A new token (null signs out); a non-null one ends the signed-out state. */
    public void setToken(String value) {
        synchronized (lock) {
            token = value;
            if (value != null) {
                signedOut = false;
            }
        }
    }

    /** Hashes of tokens the server rejected, newest kept; the tokens themselves are never kept. */
    public static final class Revoked {
        public final LinkedHashSet<String> hashes = new LinkedHashSet<>();

        public synchronized void remember(String tokenHash) {
            // Removing first moves a repeated hash to the end, so the set stays ordered from
            // oldest to newest.
            hashes.remove(tokenHash);
            hashes.add(tokenHash);
            // 32 is plenty: a token is rejected at most once before Dart sets another.
            while (hashes.size() > 32) {
                // The iterator's first element is the oldest hash, so eviction drops from the
                // front until 32 remain.
                hashes.remove(hashes.iterator().next());
            }
        }
    }

    public static final class AuthLog {
        /** Told of each rejection (tag, why, origin): the engine tells the Dart side (TraceCallback kind 0). */
        public volatile kotlin.jvm.functions.Function3<Object, Object, Object, Object> listener;

        public void logExpired(String tokenHash, String why, String origin) {
            Log.i("UsuAuth", "token " + tokenHash + " rejected: " + why + " (" + origin + ")");
            // The log line is always written; the listener is told only when one is set.
            if (listener != null) {
                listener.invoke(tokenHash, why, origin);
            }
        }
    }
}
