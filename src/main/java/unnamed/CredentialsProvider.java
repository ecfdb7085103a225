package unnamed;

import android.content.Context;

import com.welritix.utilsdk.account.AccountCredentialsHolder;
import com.welritix.utilsdk.account.SharedPreferencesCredentialsHolder;

/**
 * The one way to the account credentials: every caller gets a holder over the same stored state.
 */
public final class CredentialsProvider {

    private CredentialsProvider() {
    }

    public static AccountCredentialsHolder get(Context context) {
        return new SharedPreferencesCredentialsHolder(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }
}
