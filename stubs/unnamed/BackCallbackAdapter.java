// Stands in for androidx.activity's OnBackAnimationCallback of OnBackPressedDispatcher.Api34Impl
// (createOnBackAnimationCallback's object, whose constructor is package-private in the library):
// it hands the four back events to the dispatcher's callbacks, each BackEvent as a BackEventCompat.
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import androidx.activity.BackEventCompat;

public final class BackCallbackAdapter implements OnBackAnimationCallback {
    public final Invocable onBackInvoked;
    public final Invocable onBackCancelled;
    public final BufferLimiter onBackStarted;
    public final BufferLimiter onBackProgressed;

    public BackCallbackAdapter(Invocable onBackInvoked, Invocable onBackCancelled,
            BufferLimiter onBackStarted, BufferLimiter onBackProgressed) {
        this.onBackInvoked = onBackInvoked;
        this.onBackCancelled = onBackCancelled;
        this.onBackStarted = onBackStarted;
        this.onBackProgressed = onBackProgressed;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        this.onBackStarted.invoke(new BackEventCompat(backEvent));
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        this.onBackProgressed.invoke(new BackEventCompat(backEvent));
    }

    @Override
    public void onBackInvoked() {
        this.onBackInvoked.call();
    }

    @Override
    public void onBackCancelled() {
        this.onBackCancelled.call();
    }
}
