package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Sends the user's feedback to the account server, from the user's stored e-mail address. The
 * callback runs on the main thread with null on success, or with the error.
 */
public final class MailSender {

    private MailSender() {
    }

    public static void sendFeedback(Activity activity, final SendCallbackBase callback, String email, String message) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        String deviceId = RequestSigner.getDeviceId(activity);
        String signature = RequestSigner.sign(email, message, deviceId);
        ApiProvider.getApi().sendFeedback(email, message, deviceId, signature).subscribe(
                result -> {
                    Throwable error = result.isSuccessful() ? null
                            : new IOException("Feedback refused by the server: " + result.getError());
                    mainThread.post(() -> callback.onComplete(error));
                },
                error -> mainThread.post(() -> callback.onComplete(error)));
    }

    public abstract static class SendCallbackBase {

        protected abstract void onComplete(Throwable error);
    }
}
