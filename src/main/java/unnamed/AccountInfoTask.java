/*
 * Runs one Dropbox current-account request on a background thread. doInBackground either returns
 * the account or saves the exception in a field, and onPostExecute, on the main thread, passes one
 * or the other to the listener.
 */
package unnamed;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

/**
 * Fetches the signed-in Dropbox account off the main thread and reports it, or the error, to the
 * listener on the main thread.
 */
public class AccountInfoTask extends AsyncTask<Void, Void, FullAccount> {

    public interface AccountInfoListener {
        void onComplete(FullAccount accountInfo);

        void onError(Exception error);
    }

    private final DbxClientV2 client;
    private final AccountInfoListener listener;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask makes that write visible
     * on the main thread.
     */
    private Exception error;

    public AccountInfoTask(DbxClientV2 client, AccountInfoListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        try {
            return client.users().getCurrentAccount();
        } catch (DbxException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FullAccount account) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onComplete(account);
        }
    }
}
