package unnamed;

/**
 * Alpha values for crossfading one view into another.
 */
public final class CrossfadeUtils {
    private CrossfadeUtils() {
    }

    /**
     * Fills alphas for this animation fraction: index 0 the alpha of the view fading out
     * (1 - fraction), index 1 the alpha of the view fading in (fraction).
     */
    public static void computeAlphas(float fraction, float[] alphas) {
        alphas[0] = 1f - fraction;
        alphas[1] = fraction;
    }
}
