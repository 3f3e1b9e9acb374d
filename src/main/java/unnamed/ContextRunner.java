package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shared helpers of the app.
 */
public final class ContextRunner {
    private ContextRunner() {
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Adds view and every view under it that filter chooses, parents before children. */
    public static void collectViews(BufferLimiter filter, ArrayList out, View view) {
        if (Boolean.TRUE.equals(filter.invoke(view))) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(filter, out, group.getChildAt(i));
            }
        }
    }
}
