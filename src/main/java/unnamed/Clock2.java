package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

/**
 * A clock read through invoke(), giving milliseconds.
 */
public interface Clock2 extends Function0<Object> {
    /** The notification tap route, usu://open/list/{resume|retry|resume_by}/{id}; the same as DownloadNotifier.LIST_ROUTE. */
    Regex PATTERN = new Regex("^usu://open/list/(resume|retry|resume_by)/([A-Za-z0-9_-]{1,64})$");
}
