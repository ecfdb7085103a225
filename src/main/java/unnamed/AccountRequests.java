package unnamed;

import android.content.Context;

import rx.Observable;

/**
 * Makes the registration request from values the caller has signed.
 */
public final class AccountRequests {

    private AccountRequests() {
    }

    public static Observable<AccountActionResponse> create(Context context, String email, String password,
                                                           String deviceId, String signature) {
        return ApiProvider.getApi().register(email, password, deviceId, signature);
    }
}
