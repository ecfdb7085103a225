package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.valrivio.view.dialog.CancelableDialog;

/**
 * The "please wait" dialog shown while a request runs: a spinner and a message. One at a time, shown
 * with show(FragmentManager) and closed with {@link #dismiss(FragmentManager)}. The user cannot
 * cancel it; the caller dismisses it when the work ends.
 */
public class ProgressDialogs extends CancelableDialog {
    private static final String TAG = "ProgressDialogs";
    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogs create(Context context, int messageRes) {
        Bundle args = new Bundle();
        args.putCharSequence(ARG_MESSAGE, context.getText(messageRes));
        ProgressDialogs dialog = new ProgressDialogs();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Closes the progress dialog shown with this fragment manager, if any.
     */
    public static void dismiss(FragmentManager fragmentManager) {
        hide(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(requireArguments().getCharSequence(ARG_MESSAGE));
        return dialog;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }
}
