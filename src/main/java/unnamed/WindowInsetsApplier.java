/*
 * Wraps an insets listener for a view. On API 30 and above it stores and forwards every dispatch.
 * Below 30 it also drives the compat inset animation callback and remembers the last insets.
 * Insets that differ from the stored ones trigger one more requestApplyInsets pass.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final OnApplyWindowInsetsListener listener;
    public WindowInsetsCompat lastInsets;

    public WindowInsetsApplier(View view, OnApplyWindowInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        WindowInsetsCompat lastInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
        // API 30 미만: 같은 인셋이 반복되면 저장하지 않고 바로 적용
        if (Build.VERSION.SDK_INT < 30) {
            InsetAnimationCallbacks.callCompatInsetAnimationCallback(insets, this.view);
            if (lastInsets.equals(this.lastInsets)) {
                return this.listener.onApplyWindowInsets(v, lastInsets).toWindowInsets();
            }
        }
        this.lastInsets = lastInsets;
        lastInsets = this.listener.onApplyWindowInsets(v, lastInsets);
        if (Build.VERSION.SDK_INT >= 30) {
            return lastInsets.toWindowInsets();
        }
        // The repeat pass then meets equal insets and returns early, instead of requesting yet
        // another dispatch.
        v.requestApplyInsets();
        return lastInsets.toWindowInsets();
    }
}
