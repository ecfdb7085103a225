package unnamed;

import android.content.Context;

import com.welritix.utilsdk.account.AccountCredentialsHolder;

import rx.Observable;

/**
 * Asks the account server about the signed-in user's subscription. A store purchase saved in the
 * credentials (its token and product id) is first bound to the account and verified; then the
 * subscription state is fetched. The pair's first element is null when there was no purchase to
 * bind; the second is always there.
 */
public final class SubscriptionObservables {

    private SubscriptionObservables() {
    }

    public static Observable<ConnectionPair> create(Context context) {
        AccountCredentialsHolder holder = CredentialsProvider.get(context);
        final int userId = holder.getUserId();
        final String userKey = holder.getUserKey();
        final String deviceId = RequestSigner.getDeviceId(context);
        final String purchaseToken = holder.getPurchaseToken();
        final String productId = holder.getProductId();

        final SubscriptionApi api = ApiProvider.getApi();
        final Observable<SubscriptionsResponse> check =
                api.checkSubscriptions(userId, userKey, deviceId, RequestSigner.sign(userId, userKey, deviceId));

        if (purchaseToken == null || purchaseToken.isEmpty()) {
            return check.map(subscriptions -> new ConnectionPair(null, subscriptions));
        }
        String signature = RequestSigner.sign(String.valueOf(userId), userKey, deviceId, productId, purchaseToken);
        return api.bindPurchase(userId, userKey, deviceId, productId, purchaseToken, signature)
                .flatMap(purchaseInfo -> check.map(subscriptions -> new ConnectionPair(purchaseInfo, subscriptions)));
    }
}
