/* STAND-IN for a Play services sign-in internal (not served): only the members unnamed.SignInResultListener overrides. */
package unnamed;

import com.google.android.gms.signin.internal.zak;

/** Receives the result of a sign-in call. */
public abstract class AbstractSignInCallbacks {
    public abstract void onResult(zak response);
}
