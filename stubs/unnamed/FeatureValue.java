// Stands in for androidx.window's fold type and state tokens (HardwareFoldingFeature.Type,
// FoldingFeature.State): one instance a value, compared by identity.
package unnamed;

public final class FeatureValue {
    public final String description;

    public FeatureValue(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
