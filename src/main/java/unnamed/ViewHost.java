/*
 * Contract for finding views by ID, checking whether one is enabled, attaching an accessibility
 * listener and releasing.
 */
package unnamed;

import android.view.View;

import io.flutter.view.AccessibilityBridge;

public interface ViewHost {
  View getViewById(int viewId);

  boolean isViewEnabled(int viewId);

  void setListener(AccessibilityBridge listener);

  void release();
}
