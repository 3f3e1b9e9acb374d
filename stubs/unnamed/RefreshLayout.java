// Stands in for androidx.swiperefreshlayout's SwipeRefreshLayout as the copied listeners and
// animations reach into it: the served class keeps these fields and steps package-private. Its
// spinner and refresh listener are the served CircularProgressDrawable and OnRefreshListener.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends FrameLayout {
    public boolean mRefreshing;
    /** Whether the listener is told when the start animation ends (a user pull, not setRefreshing). */
    public boolean mNotify;
    /** Whether the spinner scales in and out instead of sliding. */
    public boolean mScale;
    public final CircularProgressDrawable mProgress;
    public SwipeRefreshLayout.OnRefreshListener mListener;
    public int mCurrentTargetOffsetTop;
    public int mOriginalOffsetTop;
    public final ImageView mCircleView;

    public RefreshLayout(Context context) {
        super(context);
        this.mProgress = new CircularProgressDrawable(context);
        this.mCircleView = new ImageView(context);
        this.mCircleView.setImageDrawable(this.mProgress);
        this.mCircleView.setVisibility(View.GONE);
        addView(this.mCircleView);
    }

    /** Hides the spinner and puts it back where a pull starts. */
    public void reset() {
        this.mCircleView.clearAnimation();
        this.mProgress.stop();
        this.mCircleView.setVisibility(View.GONE);
        // Only the drawable's alpha is reset here; SwipeRefreshLayout also resets the circle's
        // background alpha, and this ImageView has no background.
        this.mProgress.setAlpha(255);
        if (this.mScale) {
            this.mCircleView.setScaleX(0f);
            this.mCircleView.setScaleY(0f);
        } else {
            this.mCircleView.offsetTopAndBottom(this.mOriginalOffsetTop - this.mCurrentTargetOffsetTop);
        }
        this.mCurrentTargetOffsetTop = this.mCircleView.getTop();
    }

    /** Shrinks the spinner to nothing in 150 ms, then tells the listener. */
    public void startScaleDownAnimation(Animation.AnimationListener listener) {
        // A ScaleAnimation only scales the drawing, whereas SwipeRefreshLayout's own animation
        // sets the view's scaleX and scaleY, which stay at 0 when it ends.
        ScaleAnimation scaleDown = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(150);
        scaleDown.setAnimationListener(listener);
        this.mCircleView.clearAnimation();
        this.mCircleView.startAnimation(scaleDown);
    }
}
