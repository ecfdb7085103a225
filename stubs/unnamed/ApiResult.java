/* STAND-IN for Play services' Result under the name unnamed.StatusPendingResult uses (not served). */
package unnamed;

import com.google.android.gms.common.api.Result;

/** A result a pending call delivers. */
public interface ApiResult extends Result {
}
