// Stands in for androidx.activity's OnBackAnimationCallback of OnBackPressedDispatcher.Api34Impl:
// it hands the four back events to the dispatcher's callbacks. androidx.activity's BackEventCompat
// is not on the class path, so the platform BackEvent is handed on.
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class BackCallbackAdapter implements OnBackAnimationCallback {
    public final Callable2 onBackInvoked;
    public final Callable2 onBackCancelled;
    public final BufferLimiter onBackStarted;
    public final BufferLimiter onBackProgressed;

    public BackCallbackAdapter(Callable2 onBackInvoked, Callable2 onBackCancelled,
            BufferLimiter onBackStarted, BufferLimiter onBackProgressed) {
        this.onBackInvoked = onBackInvoked;
        this.onBackCancelled = onBackCancelled;
        this.onBackStarted = onBackStarted;
        this.onBackProgressed = onBackProgressed;
    }

    @Override
    public void onBackStarted(BackEvent backEvent) {
        this.onBackStarted.invoke(backEvent);
    }

    @Override
    public void onBackProgressed(BackEvent backEvent) {
        this.onBackProgressed.invoke(backEvent);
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
