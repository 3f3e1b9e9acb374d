/*
 * An immutable holder of three strings set once in the constructor, with no defaults or checks, so
 * values pass through as given.
 */
package unnamed;

/**
 * The backend LinkApiClient talks to and how the app names itself there: the base URL, the
 * client id and the install id (the server part of the engine config). Empty ids are not sent.
 */
public final class AppConfig {
    public final String baseUrl;
    public final String clientId;
    public final String installId;

    public AppConfig(String baseUrl, String clientId, String installId) {
        this.baseUrl = baseUrl;
        this.clientId = clientId;
        this.installId = installId;
    }
}
