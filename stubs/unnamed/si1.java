// Stands in for appcompat's R.styleable under its obfuscated name (appcompat is not on the class
// path here): f is AppCompatImageView (src, srcCompat, tint, tintMode), declared in res/values/attrs.xml.
package unnamed;

import com.garvonex.usu.R;

public final class si1 {
    public static final int[] f = R.styleable.AppCompatImageView;

    private si1() {
    }
}
