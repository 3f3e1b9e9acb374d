/*
 * A holder that cannot be instantiated; it passes all six arguments straight to ViewCompat's
 * seven-argument form and adds 0 as the last one.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

/** core's ViewCompat.saveAttributeDataForStyleable with no default style resource. */
public final class ViewTags {
    private ViewTags() {
    }

    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray values, int defStyleAttr) {
        ViewCompat.saveAttributeDataForStyleable(view, context, styleable, attrs, values, defStyleAttr, 0);
    }
}
