/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.onedrive.sdk.core.ClientException;

/** A ResultCallback whose failure, unless overridden, is logged and shown as a toast. */
public abstract class ResultCallback2<T> implements ResultCallback<T> {
    private final Context context;

    public ResultCallback2(Context context) {
        this.context = context;
    }

    @Override
    public void failure(ClientException ex) {
        Log.e(getClass().getName(), "OneDrive call failed", ex);
        if (context != null) {
            Toast.makeText(context, String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();
        }
    }
}
