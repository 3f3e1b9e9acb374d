// Stand-in for media3-transformer's ExportException (media3-transformer is not served here).
package androidx.media3.transformer;

/**
 * Carries no error code, unlike the real ExportException.
 */
public final class ExportException extends Exception {
    public ExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
