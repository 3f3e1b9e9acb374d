// Stands in for androidx.webkit's WebViewRenderProcess (not served here); the handler only receives
// it, so no member is called.
package unnamed;

public abstract class RenderProcessHandle {
}
