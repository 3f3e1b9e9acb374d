package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/** androidx.core's WindowInsetsCompat under its obfuscated name: c is toWindowInsetsCompat, b toWindowInsets. */
public final class je2 extends WindowInsetsCompat {
    public je2(WindowInsetsCompat insets) {
        super(insets);
    }

    public static je2 c(WindowInsets insets, View view) {
        return new je2(WindowInsetsCompat.toWindowInsetsCompat(insets, view));
    }

    public final WindowInsets b() {
        return toWindowInsets();
    }
}
