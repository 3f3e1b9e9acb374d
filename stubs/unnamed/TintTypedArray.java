// Stands in for appcompat's TintTypedArray (appcompat is not on the class path here), under the
// obfuscated member names FlexibleHolder calls: n is obtainStyledAttributes, l the wrapped array,
// j getColorStateList, r recycle.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

public final class TintTypedArray {
    public final Context context;
    public final TypedArray l;

    public TintTypedArray(Context context, TypedArray wrapped) {
        this.context = context;
        this.l = wrapped;
    }

    public static TintTypedArray n(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /** A colour resource resolves through the context, so a selector's theme attributes apply. */
    public ColorStateList j(int index) {
        if (l.hasValue(index)) {
            int resourceId = l.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ContextCompat.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return l.getColorStateList(index);
    }

    public void r() {
        l.recycle();
    }
}
