package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

// A class for listening for animation updates and then crossfading views.
public class CrossfadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

  private final View fromView;
  private final View toView;
  /**
   * Scratch buffer refilled on every frame: index 0 holds fromView's alpha, index 1 toView's.
   */
  private final float[] alphas;

  // Views to animate should be passed into the constructor.
  public CrossfadeAnimatorListener(View fromView, View toView) {
    this.fromView = fromView;
    this.toView = toView;
    this.alphas = new float[2];
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // Assumes the animator produces Float values. Any other type throws ClassCastException, and
    // null throws NullPointerException.
    float fraction = (float) valueAnimator.getAnimatedValue();
    CrossfadeUtils.computeAlphas(fraction, this.alphas);

    // Views that are absent are skipped.
    if (fromView != null) {
      fromView.setAlpha(this.alphas[0]);
    }
    if (toView != null) {
      toView.setAlpha(this.alphas[1]);
    }
  }
}
