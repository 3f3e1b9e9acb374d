/*
 * Every field starts empty (empty strings, an empty list) rather than null, so a report read
 * before any hop is recorded needs no null checks.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The trail of one fetch, carried as the request's tag: the URL first asked for, every URL a
 * redirect led to, the one that answered, its Content-Type, and the address of the server that
 * sent it (name). NetworkInterceptor fills it in hop by hop; a fetch error reports it.
 */
public final class UrlSource {
    public String url = "";
    public String finalUrl = "";
    public String contentType = "";
    /**
     * Kotlin's emptyList is read-only, so hops are recorded by assigning a new list.
     */
    public List<String> redirects = CollectionsKt.emptyList();
    public String name = "";
}
