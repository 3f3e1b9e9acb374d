package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The clock the player parts make their handlers from (media3's Clock.createHandler). */
public interface HandlerClock {
    MessagePool createHandler(Looper looper, Handler.Callback callback);
}
