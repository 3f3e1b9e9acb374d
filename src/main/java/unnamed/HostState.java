package unnamed;

/**
 * Per-host fetch options that the registry looks up by label and hands to each fetch (RequestBuilder
 * calls them FetchOptions). No member is read yet.
 */
public final class HostState {
}
