package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** androidx.core's OnApplyWindowInsetsListener under its obfuscated name: b is onApplyWindowInsets. */
public interface ra1 extends OnApplyWindowInsetsListener {
    je2 b(View view, je2 insets);

    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return b(view, insets instanceof je2 ? (je2) insets : new je2(insets));
    }
}
