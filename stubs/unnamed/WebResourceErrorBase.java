// Stands in for androidx.webkit's WebResourceErrorCompat (not served here); WebResourceErrorHolder
// only keeps the two errors, so no member is called.
package unnamed;

/**
 * Empty here; androidx.webkit's class declares getErrorCode and getDescription.
 */
public abstract class WebResourceErrorBase {
}
