/*
 * Abstract base whose subclasses supply a WindowInsetsCompat snapshot and handle two Insets
 * callbacks; the constructors and prepare ignore their input.
 */
package unnamed;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public abstract class BaseDelegate {

    public BaseDelegate(WindowInsetsCompat snapshot) {}

    public BaseDelegate() {
        this(new WindowInsetsCompat((WindowInsetsCompat) null));
    }

    public final void prepare() {}

    public abstract WindowInsetsCompat createSnapshot();

    public abstract void onOpen(Insets file);

    public abstract void onRecover(Insets file);
}
