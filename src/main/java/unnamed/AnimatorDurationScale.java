package unnamed;

import android.content.ContentResolver;
import android.provider.Settings;

/** Provides the current animator duration scale. */
public class AnimatorDurationScale {

  /**
   * Falls back to 1 (normal speed) if no value is set
   */
  public float getAnimatorDurationScale(ContentResolver contentResolver) {
    // Also falls back to 1 when the stored value is not a valid float.
    return Settings.Global.getFloat(
        contentResolver,
        Settings.Global.ANIMATOR_DURATION_SCALE,
        1);
  }
}
