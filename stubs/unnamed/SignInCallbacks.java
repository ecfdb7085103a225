/* STAND-IN for a Play services sign-in internal (not served): only what unnamed.SignInServiceProxy uses. */
package unnamed;

import android.os.IInterface;

/** Receives the results of sign-in calls. */
public interface SignInCallbacks extends IInterface {
}
