package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welritix.utilsdk.account.AccountCredentialsHolder;

/**
 * Network and account state used by the billing screens.
 */
public final class NetworkStatus {

    private NetworkStatus() {
    }

    /**
     * The licence key the billing library checks store answers with. The store's key is not part
     * of this tree, so the billing library gets none.
     */
    public static String getClientId() {
        return "";
    }

    /**
     * True only for a signed-in user whose stored subscription is active and ends after now.
     */
    public static boolean hasActiveSubscription(Context context, AccountCredentialsHolder holder) {
        return holder.isAuthenticated()
                && holder.isSubscriptionActive()
                && holder.getSubscriptionEndDateTime() > System.currentTimeMillis();
    }

    /**
     * Clears the stored account: the user's id and key, the subscription and the bound store
     * purchase. The e-mail stays, so the login screen can offer it again.
     */
    public static void onLogout(Context context) {
        AccountCredentialsHolder holder = CredentialsProvider.get(context);
        holder.setAuthenticated(false);
        holder.setUserId(0);
        holder.setUserKey("");
        holder.setSubscriptionId(0);
        holder.setSubscriptionActive(false);
        holder.setSubscriptionStartDateTime(0);
        holder.setSubscriptionEndDateTime(0);
        holder.setSubscriptionOurSettingsUpdateTime(0);
        holder.setPurchasedRefreshed(false);
        holder.setPurchaseToken("");
        holder.setProductId("");
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
