/*
 * Sign-in callbacks whose onResult ignores the response.
 */
package unnamed;

import com.google.android.gms.signin.internal.zak;

public class SignInResultListener extends AbstractSignInCallbacks {

    @Override
    public void onResult(zak response) {
    }
}
