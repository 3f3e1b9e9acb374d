// Stand-in for url_launcher_android's pigeon UrlLauncherApi (a Flutter plugin's interface; not
// served here): what UrlLauncherHandler is set up with. UrlOpener implements it.
package unnamed;

/**
 * Empty here; the pigeon UrlLauncherApi declares the launcher's methods.
 */
public interface UrlOpenerApi {
}
