// Stands in for androidx.core's ContentInfoCompat as ContentReceiver reaches into it: the served
// class keeps its source private.
package unnamed;

public final class PayloadInfo {
    public final PayloadSource source;

    public PayloadInfo(PayloadSource source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // androidx.core returns the source's own text as it is, whereas this stub wraps it in
        // ContentInfoCompat{...}.
        return "ContentInfoCompat{" + this.source + "}";
    }
}
