/*
 * Holds one backend reply as three final values set in the constructor, so the reply can be handed
 * between threads unchanged.
 */
package unnamed;

/**
 * One backend reply: the HTTP code, the body text, and on a 401 the error code the body named
 * (null otherwise, or when a 401 came back for a request sent without a token).
 */
public final class ResponseBox {
    public final int code;
    public final String body;
    public final String authError;

    public ResponseBox(int code, String body, String authError) {
        this.code = code;
        this.body = body;
        this.authError = authError;
    }
}
