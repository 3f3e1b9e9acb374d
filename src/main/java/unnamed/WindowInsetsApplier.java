package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final ra1 listener;
    public je2 lastInsets;

    public WindowInsetsApplier(View view, ra1 listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The raw insets are wrapped for the view before any comparison.
        je2 lastInsets = je2.c(insets, v);
        // API 30 미만: 같은 인셋이 반복되면 저장하지 않고 바로 적용
        if (Build.VERSION.SDK_INT < 30) {
            aa2.a(insets, this.view);
            if (lastInsets.equals(this.lastInsets)) {
                return this.listener.b(v, lastInsets).b();
            }
        }
        this.lastInsets = lastInsets;
        lastInsets = this.listener.b(v, lastInsets);
        // From API 30 on, the listener result is returned directly, without the extra view call
        // below.
        if (Build.VERSION.SDK_INT >= 30) {
            return lastInsets.b();
        }
        WeakHashMap viewMap = ha2.a;
        y92.c(v);
        return lastInsets.b();
    }
}
