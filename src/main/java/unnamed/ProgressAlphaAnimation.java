/*
 * Animates the alpha of the owner's progress indicator in a straight line from fromAlpha to
 * toAlpha.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ProgressAlphaAnimation extends Animation {
    public final RefreshLayout owner;
    public final int fromAlpha;
    public final int toAlpha;

    public ProgressAlphaAnimation(final RefreshLayout owner, final int fromAlpha, final int toAlpha) {
        this.owner = owner;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    public final void applyTransformation(final float n, final Transformation transformation) {
        // n is the interpolated time from 0 to 1, and the cast truncates. For example, fading from
        // 0 to 255 at n = 0.5 gives (int) 127.5, which is 127.
        this.owner.mProgress.setAlpha((int)(this.fromAlpha + (this.toAlpha - this.fromAlpha) * n));
    }
}
