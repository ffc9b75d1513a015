/*
 * Slides a View vertically by an offset with a 100 ms TranslateAnimation, then moves the view's
 * real layout to match when the animation ends. The first slideBy call records the view's bounds
 * in originalRect, and every later slide is measured from those bounds. slideBy, cancel and the
 * end callback share animating and pendingCancel, so a cancelled slide skips the final layout and
 * the listener.
 */
package com.pelmemex.finance.utils.base;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

@SuppressWarnings("unused")
public class TranslateHelper {
  private final static String TAG = TranslateHelper.class.getSimpleName();

  private boolean hasOriginal;
  private final static int ANIMATION_DURATION = 100;
  private Rect originalRect;
  private View view;
  private TranslateAnimation animation;

  private boolean animating;

  private boolean pendingCancel;

  public void cancel() {
    if (this.view != null) {
      this.pendingCancel = true;
      this.view.clearAnimation();
    }
  }

  public boolean isAnimating() {
    return animating;
  }

  public void slideBy(final View view, final int offset, final SimpleAnimationListener listener) {
    // A call made during an animation only cancels it and starts no new slide, so the caller must
    // call again after it ends.
    if (isAnimating()) {
      cancel();
    } else {
      // Bounds are captured once per helper, so a helper reused for a second view keeps the first
      // view's rectangle.
      if (!hasOriginal) {
        hasOriginal = true;
        originalRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
      }
      this.view = view;

      animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
          Animation.ABSOLUTE, 0, Animation.ABSOLUTE, offset);

      animation.cancel();
      animation.setDuration(ANIMATION_DURATION);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(final Animation animation) {
          // animating becomes true only when the animation actually starts, so isAnimating still
          // returns false between startAnimation and the first frame.
          animating = true;
          if(listener != null) {
            listener.onAnimationStart(animation);
          }
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
          if(listener != null) {
            listener.onAnimationRepeat(animation);
          }
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
          LogUtils.debug(TAG, "onAnimationEnd" + view.getTop());
          animating = false;
          // After a cancel, the view gets no relayout and the listener's onAnimationEnd is not
          // called.
          if (pendingCancel) {
            pendingCancel = false;
          } else {
            view.clearAnimation();
            // Positions are taken from the original bounds and do not add up across slides. With
            // an original top of 200, offset 50 lays the view out at top 250, while offset -50
            // puts it back at top 200.
            if (offset > 0) {
              view.layout(originalRect.left, originalRect.top + offset, originalRect.right,
                  originalRect.bottom + offset);
            } else {
              view.layout(originalRect.left, originalRect.top, originalRect.right,
                  originalRect.bottom);
            }
            view.invalidate();
            if(listener != null) {
              listener.onAnimationEnd(animation);
            }
          }

        }
      });

      // Holds the end transformation until onAnimationEnd clears it and applies the matching
      // layout.
      animation.setFillAfter(true);

      view.startAnimation(animation);
    }

  }

  public static class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  }
}
