package unnamed;

import android.content.Context;

import rx.Observable;

/**
 * Makes the login request for this device, signed over email, password and device id.
 */
public final class LoginRequestFactory {

    private LoginRequestFactory() {
    }

    public static Observable<LoginResponse> create(Context context, String email, String password) {
        String deviceId = RequestSigner.getDeviceId(context);
        String signature = RequestSigner.sign(email, password, deviceId);
        return ApiProvider.getApi().login(email, password, deviceId, signature);
    }
}
