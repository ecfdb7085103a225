/*
 * Animator update listener that applies each frame's animated value to several views. A
 * ViewUpdateAction decides which property the value drives. The factory methods build listeners
 * for alpha, for uniform scale and for X or Y translation. On every frame, onAnimationUpdate calls
 * the action once for each view, in the order the views were passed.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;

public class MultiViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Called once per view on every frame, with the running animator so the action can read the
     * current value.
     */
    interface ViewUpdateAction {
        void update(ValueAnimator valueAnimator, View view);
    }

    private final ViewUpdateAction updater;
    private final View[] views;

    /**
     * LambdaLast lint is suppressed because the action has to come before the varargs views, which
     * Java requires to be last.
     */
    @SuppressLint({"LambdaLast"})
    public MultiViewAnimatorListener(ViewUpdateAction viewUpdateAction, View... viewArr) {
        this.updater = viewUpdateAction;
        this.views = viewArr;
    }

    public static MultiViewAnimatorListener createFadeListener(View... viewArr) {
        return new MultiViewAnimatorListener((valueAnimator, view) -> {
            setAlpha(valueAnimator, view);
        }, viewArr);
    }

    public static MultiViewAnimatorListener createScaleListener(View... viewArr) {
        return new MultiViewAnimatorListener((valueAnimator, view) -> {
            applyScale(valueAnimator, view);
        }, viewArr);
    }

    private static void setAlpha(ValueAnimator valueAnimator, View view) {
        // Assumes the animator produces Float values, for example one made by
        // ValueAnimator.ofFloat; any other value type throws ClassCastException.
        view.setAlpha((Float) valueAnimator.getAnimatedValue());
    }

    private static void applyScale(ValueAnimator valueAnimator, View view) {
        // One value drives both axes, so 0.5 halves the width and height about the view's pivot.
        Float f = (Float) valueAnimator.getAnimatedValue();
        view.setScaleX(f);
        view.setScaleY(f);
    }

    private static void applyTranslationX(ValueAnimator valueAnimator, View view) {
        view.setTranslationX((Float) valueAnimator.getAnimatedValue());
    }

    private static void applyTranslationY(ValueAnimator valueAnimator, View view) {
        view.setTranslationY((Float) valueAnimator.getAnimatedValue());
    }

    public static MultiViewAnimatorListener createTranslationXListener(View... viewArr) {
        return new MultiViewAnimatorListener((valueAnimator, view) -> {
            applyTranslationX(valueAnimator, view);
        }, viewArr);
    }

    public static MultiViewAnimatorListener createTranslationYListener(View... viewArr) {
        return new MultiViewAnimatorListener((valueAnimator, view) -> {
            applyTranslationY(valueAnimator, view);
        }, viewArr);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // With no views, each frame does nothing.
        for (View view : this.views) {
            this.updater.update(valueAnimator, view);
        }
    }
}
