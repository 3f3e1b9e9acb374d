/*
 * Logs best-effort failures under one tag, builds kotlin Result failure values, joins strings and
 * computes one step of a hashCode. None of these helpers throws. Every logging method ends in a
 * single Log.w call.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

/**
 * String building and best-effort failure helpers shared by the engine and the plugins.
 */
public final class ErrorLogger {
    /** Best-effort failures all go under one tag, so they can be filtered together. */
    public static final String TAG = "usu";

    private ErrorLogger() {
    }

    /** The value a failed kotlin Result holds: callers keep it as the result of a runCatching. */
    public static Object createFailure(Throwable error) {
        // The returned object is the failure wrapper kotlin's Result stores, not the Throwable
        // itself.
        return ResultKt.createFailure(error);
    }

    /** A swallowed failure: logged so it is not lost, never rethrown (callers go on after it). */
    public static void log(Throwable error) {
        Log.w(TAG, "ignored failure", error);
    }

    /** Same as log; closing and recovery paths use this name. */
    public static void report(Throwable error) {
        log(error);
    }

    /** Same as log; the app-update plugin uses this name. */
    public static void recordFailure(Throwable error) {
        log(error);
    }

    /** A refused request the caller answers itself (it returns null right after). */
    public static void report(String message) {
        Log.w(TAG, message);
    }

    /** Joins the parts as string concatenation does, null as "null". */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // StringBuilder.append(Object) writes null as "null". No parts at all give the empty
            // string.
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    /** A host answer key such as "code/pending". */
    public static String buildKey(Object first, String separator, Object second) {
        return concat(first, separator, second);
    }

    /** One step of a data-class hashCode: (hash + text.hashCode()) * multiplier. */
    public static int hashString(int hash, String text, int multiplier) {
        // Overflow wraps as int arithmetic does. Hash 0, text "a" (hashCode 97) and multiplier 31
        // give 3007.
        return (hash + text.hashCode()) * multiplier;
    }

    public static List listOf(Object... elements) {
        // The array is spread into separate elements, so listOf("a", "b") has size 2.
        return CollectionsKt.listOf(elements);
    }
}
