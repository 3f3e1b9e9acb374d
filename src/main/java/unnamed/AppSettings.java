/*
 * Bundles the active config with the objects built from it: Store holds the current State (config
 * plus Privacy), Network wraps one OkHttpClient for two kinds of callers, and Http holds a fetcher
 * built from the config's identity. The constructor builds all three from the same State and
 * client, so Network.http and Network.clients.okHttp are one instance. current() reads through the
 * volatile Store.state, so a caller sees whichever State was last published.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

/**
 * The engine config in use and what the engine makes of it: the notification privacy choices
 * (store.state) and the HTTP clients that the link resolver, the backend client and the fetch
 * layer share. The engine swaps store.state when Dart sends a new config.
 */
public final class AppSettings {
    public final Store store;
    public final Network network;
    public final Http http;

    /**
     * The stream API's hosts (host or host:port) the link resolver asks, from the config's
     * stream.hosts; empty: the resolver's own.
     */
    public volatile java.util.List<String> streamHosts = java.util.Collections.emptyList();

    public AppSettings(State state, OkHttpClient okHttp) {
        this.store = new Store(state);
        this.network = new Network(okHttp);
        // Built from the first State's identity only; a later swap of store.state leaves this
        // fetcher as it is.
        this.http = new Http(state.config.identity);
    }

    public LocaleConfig current() {
        // Reads state once, so the config returned comes from a single published State even if
        // another thread swaps it meanwhile.
        return store.state.config;
    }

    public static final class Store {
        /**
         * Replaced as a whole, never changed in place: volatile makes a new State, config and
         * privacy together, visible to other threads at once.
         */
        public volatile State state;

        public Store(State state) {
            this.state = state;
        }
    }

    /** One config and the privacy choices read from its notify part (codeInShade, codeOnLock). */
    public static final class State {
        public final LocaleConfig config;
        public final Privacy privacy;

        public State(LocaleConfig config, Privacy privacy) {
            this.config = config;
            this.privacy = privacy;
        }
    }

    /** Whether notifications name the video, and whether they show it on the lock screen. */
    public static final class Privacy {
        public final boolean showTitles;
        public final boolean showOnLockScreen;

        public Privacy(boolean showTitles, boolean showOnLockScreen) {
            this.showTitles = showTitles;
            this.showOnLockScreen = showOnLockScreen;
        }
    }

    /** The shared OkHttp client, as the backend client (http) and the link resolver (clients) reach it. */
    public static final class Network {
        public final Lazy<OkHttpClient> http;
        public final Clients clients;

        public Network(OkHttpClient okHttp) {
            // lazyOf wraps a value that already exists, so nothing is deferred; callers that want
            // a Lazy get the same client as clients.okHttp.
            this.http = LazyKt.lazyOf(okHttp);
            this.clients = new Clients(okHttp);
        }
    }

    public static final class Clients {
        public final OkHttpClient okHttp;

        public Clients(OkHttpClient okHttp) {
            this.okHttp = okHttp;
        }
    }

    // ── links and telemetry ──

    /**
     * The fetch layer's HTTP client (RequestBuilder in client mode), as StatsRegistry reaches it
     * (session.http.fetcher). It sends the config's identity, so a config with another identity
     * brings a new client (AppContainer.configure).
     */
    public static final class Http {
        public volatile RequestBuilder fetcher;

        public Http(ClientIdentity identity) {
            this.fetcher = new RequestBuilder(identity, null, null, null);
        }
    }
}
