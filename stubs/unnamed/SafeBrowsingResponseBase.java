// Stands in for androidx.webkit's SafeBrowsingResponseCompat (not served here).
package unnamed;

public abstract class SafeBrowsingResponseBase {
    public abstract void showInterstitial(boolean allowReporting);
}
