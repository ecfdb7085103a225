/*
 * Builds an AlertDialog fragment whose message is either a string resource id or a literal string,
 * stored under the same argument key, with the title resource also read from the arguments at
 * creation.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;

/**
 * A titled message with an OK button. With callbacks, OK calls
 * {@link DialogActions.DialogCallbacks#onClickedPositive()}; the callbacks are not kept when the
 * dialog is recreated.
 */
public class NotificationDialog extends DialogFragment {
    /**
     * Holds an int from newInstance or a String from newInstanceWithCallbacks; onCreateDialog
     * tells them apart by type.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE_RES = "titleRes";

    /**
     * Kept in a field rather than the arguments Bundle, so only the instance built by
     * newInstanceWithCallbacks has it.
     */
    private DialogActions.DialogCallbacks callbacks;

    public static NotificationDialog newInstance(int messageRes, int titleRes) {
        NotificationDialog dialog = new NotificationDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageRes);
        args.putInt(ARG_TITLE_RES, titleRes);
        dialog.setArguments(args);
        return dialog;
    }

    public static NotificationDialog newInstanceWithCallbacks(String message, int titleRes, DialogActions.DialogCallbacks callbacks) {
        NotificationDialog dialog = new NotificationDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_TITLE_RES, titleRes);
        dialog.setArguments(args);
        dialog.callbacks = callbacks;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Object message = args.get(ARG_MESSAGE);
        // An Integer is a resource id and is resolved with getText; any other value is cast as the
        // String put there by newInstanceWithCallbacks.
        CharSequence text = message instanceof Integer ? getText((Integer) message) : (CharSequence) message;
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt(ARG_TITLE_RES))
                .setMessage(text)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                    // Null for dialogs from newInstance or after recreation, in which case OK only
                    // closes the dialog.
                    if (callbacks != null) {
                        callbacks.onClickedPositive();
                    }
                })
                .create();
    }
}
