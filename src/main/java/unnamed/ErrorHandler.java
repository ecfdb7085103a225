package unnamed;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bradebex.vcesimulator.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Handles the errors of server requests that need no caller-specific message: a missing or
 * failing connection (no network, host not found, connection refused or timed out) is told to the
 * user with the no-connection notice. Everything else is left to the caller.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    /**
     * @return true when the error was handled here, so the caller shows nothing more
     */
    public static boolean handle(Activity activity, Throwable error) {
        if (activity == null || error == null) {
            return false;
        }
        if (isConnectionError(error) || !NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, R.string.notification_noInternetConnection, Toast.LENGTH_LONG);
            return true;
        }
        return false;
    }

    public static boolean handle(Activity activity, FragmentManager fragmentManager, Throwable error) {
        return handle(activity, error);
    }

    private static boolean isConnectionError(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof UnknownHostException || t instanceof ConnectException || t instanceof SocketTimeoutException) {
                return true;
            }
        }
        return false;
    }
}
