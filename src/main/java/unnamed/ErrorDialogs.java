/*
 * Keeps the dialog's title and message in its arguments bundle, filled by the static factories and
 * read back in onCreateDialog, so they are still there when the system recreates the fragment.
 * create and createWithMessage first resolve their string resources through the context, and both
 * pass the results to createMessageDialog. The OK button gets no listener, so pressing it only
 * closes the dialog. dismiss hands hide the same TAG that getDialogTag returns.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.bradebex.vcesimulator.R;
import com.valrivio.view.dialog.CancelableDialog;

/**
 * A message with a title and an OK button that only closes it. Shown with show(FragmentManager);
 * {@link #dismiss(FragmentManager)} closes the one shown.
 */
public class ErrorDialogs extends CancelableDialog {
    private static final String TAG = "ErrorDialogs";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static ErrorDialogs create(Context context, int titleRes, int messageRes) {
        // getText returns a CharSequence, so styling in the string resources is kept.
        return createMessageDialog(context.getText(titleRes), context.getText(messageRes));
    }

    public static ErrorDialogs createWithMessage(Context context, int titleRes, String message) {
        return createMessageDialog(context.getText(titleRes), message);
    }

    /**
     * An empty title shows the message alone.
     */
    public static ErrorDialogs createMessageDialog(CharSequence title, CharSequence message) {
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_MESSAGE, message);
        ErrorDialogs dialog = new ErrorDialogs();
        dialog.setArguments(args);
        return dialog;
    }

    public static void dismiss(FragmentManager fragmentManager) {
        hide(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence title = requireArguments().getCharSequence(ARG_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getCharSequence(ARG_MESSAGE))
                .setPositiveButton(R.string.dialog_button_ok, null);
        // A null or empty title skips setTitle, so the dialog is built with no title area.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }
}
