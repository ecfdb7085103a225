/*
 * AutoValue class holding a single Am settings value. Instances come from builder(): call
 * setSettings, then build, which AutoValue makes fail if the settings were never set.
 */
package unnamed;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Options {
  public abstract Am getSettings();

  public static Builder builder() {
    return new AutoValue_Options.Builder();
  }

  /** Builder. */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setSettings(Am am);

    public abstract Options build();
  }
}
