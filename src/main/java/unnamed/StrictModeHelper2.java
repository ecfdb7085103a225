/*
 * Replaces the VM StrictMode policy with an adjusted copy of the current one when the API check
 * passes, and returns the prior policy.
 */
package unnamed;

import android.os.StrictMode;

public final class StrictModeHelper2 {

  public static StrictMode.VmPolicy applyStrictMode() {
    final StrictMode.VmPolicy originalPolicy = StrictMode.getVmPolicy();
    if (VersionChecker.isApiLevelSufficient()) {
      StrictMode.setVmPolicy(VmPolicyAdjuster.adjust(new StrictMode.VmPolicy.Builder(originalPolicy))
          .build());
    }
    return originalPolicy;
  }
}
