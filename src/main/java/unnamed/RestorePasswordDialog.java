package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.view.dialog.RestoreDialogView;

/**
 * Asks for the e-mail to send a new password to, prefilled with the given address (none when
 * null). Send hands the typed address to the listener; the listener is not kept when the dialog is
 * recreated.
 */
public class RestorePasswordDialog extends DialogFragment {

    private static final String ARG_EMAIL = "email";

    private RestorePasswordListener restorePasswordListener;

    public static RestorePasswordDialog newInstance(String email) {
        RestorePasswordDialog dialog = new RestorePasswordDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        dialog.setArguments(args);
        return dialog;
    }

    public void setRestorePasswordListener(RestorePasswordListener restorePasswordListener) {
        this.restorePasswordListener = restorePasswordListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RestoreDialogView view = RestoreDialogView.build(requireContext());
        String email = requireArguments().getString(ARG_EMAIL);
        if (savedInstanceState == null && email != null) {
            view.setEmail(email);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_restorePassword_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_button_send, (dialog, which) -> {
                    if (restorePasswordListener != null) {
                        restorePasswordListener.dialogSend(view.getEmail());
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, null)
                .create();
    }
}
