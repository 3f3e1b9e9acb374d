/*
 * Reacts to the end of a RefreshLayout animation by changing the layout's fields directly, with
 * phase selecting the reaction. In phase 0, a layout that is still refreshing starts its progress
 * spinner and notifies its listener, and one that is not gets reset. In any other phase, a
 * scale-down animation starts unless mScale is set.
 */
package unnamed;

import android.view.animation.Animation;

public final class RefreshAnimationListener implements Animation.AnimationListener {
   public final int phase;
   public final RefreshLayout layout;

   public RefreshAnimationListener(RefreshLayout layout, int phase) {
      this.phase = phase;
      this.layout = layout;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      int currentPhase = this.phase;
      RefreshLayout target = this.layout;
      switch(currentPhase) {
      case 0:
         // Refreshing may have been turned off while the animation ran, and in that case the
         // layout is reset instead.
         if(target.mRefreshing) {
            target.mProgress.setAlpha(255);
            target.mProgress.start();
            // The refresh callback fires only when notification was requested and a listener is
            // set.
            if(target.mNotify && target.mListener != null) {
               target.mListener.onRefresh();
            }

            // Records where the circle view ended up, as the layout's current offset.
            target.mCurrentTargetOffsetTop = target.mCircleView.getTop();
         } else {
            target.reset();
         }
         break;
      default:
         if(!target.mScale) {
            target.startScaleDownAnimation(null);
         }
      }

   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
