package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts. A later toast replaces the one still on screen, so quick repeats don't queue up.
 */
public final class ToastUtils {
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, int messageRes, int duration) {
        show(context, context.getText(messageRes), duration);
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), message, duration);
        current.show();
    }
}
