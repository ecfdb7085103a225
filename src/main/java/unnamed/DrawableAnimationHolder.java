/*
 * Supplies one lazily created Animatable2 callback that forwards start and end events to the
 * onAnimationStart2 and onAnimationEnd2 hooks. These hooks do nothing unless a subclass overrides
 * them.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimationHolder {

    Animatable2.AnimationCallback callback;

    Animatable2.AnimationCallback getAnimationCallback() {
        // The callback is created once and cached, so repeated calls return the same instance.
        if (callback == null) {
            callback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    onAnimationStart2(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    onAnimationEnd2(drawable);
                }
            };
        }
        return callback;
    }

    public void onAnimationStart2(Drawable drawable) {

    }

    public void onAnimationEnd2(Drawable drawable) {

    }
}
