/*
 * Interpolates each edge of a Rect linearly between the start and end values for fraction f,
 * truncating each result toward zero.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator<Rect> {
    private Rect reusableRect;

    @Override // android.animation.TypeEvaluator
    public Rect evaluate(float f, Rect startValue, Rect endValue) {
        // Moving left from 0 to 10 at f = 0.25 gives 0 + (int) 2.5 = 2.
        int i = startValue.left + ((int) (f * ((float) (endValue.left - startValue.left))));
        int i2 = startValue.top + ((int) (f * ((float) (endValue.top - startValue.top))));
        int i3 = startValue.right + ((int) (f * ((float) (endValue.right - startValue.right))));
        int i4 = startValue.bottom + ((int) (f * ((float) (endValue.bottom - startValue.bottom))));
        // When reusableRect is set, it is overwritten and returned, so a caller that keeps the
        // result must copy it before the next call; otherwise each call returns a new Rect.
        if (this.reusableRect == null) {
            return new Rect(i, i2, i3, i4);
        }
        this.reusableRect.set(i, i2, i3, i4);
        return this.reusableRect;
    }
}
